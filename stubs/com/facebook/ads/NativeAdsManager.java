/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the native ads manager,
 * which loads a number of native ads for one placement id.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class NativeAdsManager {
    private final Context context;
    private final String placementId;
    private final int count;
    private final List<NativeAd> ads = new ArrayList<NativeAd>();

    public NativeAdsManager(Context context, String placementId, int count) {
        this.context = context;
        this.placementId = placementId;
        this.count = count;
    }

    /** Loads the ads that are still missing, with the given media. */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> media) {
        while (ads.size() < count) {
            NativeAd ad = new NativeAd(context, placementId);
            ads.add(ad);
            ad.loadAd(media);
        }
    }
}
