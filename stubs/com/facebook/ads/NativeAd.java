/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native ad. A load
 * answers later on the main looper: loaded for a non-blank placement id, an error for a blank one.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.EnumSet;

public class NativeAd implements Ad {
    /** The media a load asks for. */
    public enum MediaCacheFlag {
        ICON
    }

    private final String placementId;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** Loads the ad with the given media. */
    public void loadAd(EnumSet<MediaCacheFlag> media) {
        // Media flags are ignored here; Audience Network uses them to prefetch media.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(NativeAd.this, new AdError(1002, "Invalid placement id"));
                } else {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }
}
