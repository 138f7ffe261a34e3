/*
 * Wraps one Facebook Audience Network interstitial for a single placement id as an AdItem and
 * relays the SDK's callbacks to an InterstitialAdListener. The constructor registers the wrapper
 * as the SDK listener, so load results come back through onAdLoaded and onError, which translate
 * them and stamp the load time. isValid compares the age of that stamp against the cache-time
 * preference to judge whether the ad is still usable. showAd displays only an ad the SDK already
 * holds and counts a show when it succeeds, onAdClicked counts clicks, and destroy detaches the
 * listener before destroying the SDK ad.
 */
package com.duapps.ad.interstitial.cache;

import android.content.Context;
import android.view.View;

import com.duapps.ad.AdContainer;
import com.duapps.ad.AdError;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdPrefs;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.stats.AdEventStats;
import com.facebook.ads.Ad;
import com.facebook.ads.InterstitialAd;

import java.util.List;

public class FacebookInterstitialAd implements AdItem, com.facebook.ads.InterstitialAdListener {

    /**
     * No-op listener used whenever no owner is set, so the relay methods never need null checks.
     */
    private static final InterstitialAdListener EMPTY_LISTENER = new InterstitialAdListener() {
        @Override
        public void onAdLoaded(AdItem ad) {

        }

        @Override
        public void onAdError(AdItem ad, AdError error) {

        }

        @Override
        public void onAdClicked(AdItem ad) {

        }

        @Override
        public void onLoggingImpression(AdItem ad) {

        }

        @Override
        public void onInterstitialDisplayed(AdItem ad) {

        }

        @Override
        public void onInterstitialDismissed(AdItem ad) {

        }
    };
    private Context context;
    private String placementId;
    private InterstitialAd fbAd;
    /**
     * Never null: setListener and destroy substitute EMPTY_LISTENER.
     */
    private InterstitialAdListener listener = EMPTY_LISTENER;

    private int sid;
    private String extraInfo;

    /**
     * 是否正在加载
     */
    private volatile boolean loading = false;

    /**
     * Stays 0 until a load succeeds, and while it is 0, isValid returns false.
     */
    private long loadedAt = 0;

    public FacebookInterstitialAd(Context context, String placementId, int sid, String extraInfo) {
        this.context = context;
        this.placementId = placementId;
        this.sid = sid;
        fbAd = new InterstitialAd(context, placementId);
        fbAd.setAdListener(this);
        this.extraInfo = extraInfo;
    }

    public boolean isValid() {
        // Example: a cache time of 3600000 ms and a load ten minutes ago give ttl 600000, which is
        // valid; ttl must be strictly positive and strictly below the cache time.
        long ttl = System.currentTimeMillis() - loadedAt;
        AdLog.d("FacebookInterstitialWrapper", "isValid()" + "...ttl : " + ttl + ", FacebookCacheTime : " + AdPrefs.getFacebookCacheTime(context));
        return ttl < AdPrefs.getFacebookCacheTime(context) && ttl > 0;
    }

    public void load() {
        // If the SDK already holds a loaded ad, success is reported at once and no new request is
        // made.
        if (fbAd.isAdLoaded()) {
            listener.onAdLoaded(this);
        } else {
            // The loading flag stops overlapping requests; in this method it is cleared only when
            // starting the request throws.
            if (!loading) {
                loading = true;
                try {
                    fbAd.loadAd();
                } catch (Exception e) {
                    // A load that cannot start is reported with Facebook's internal error code.
                    loading = false;
                    listener.onAdError(this, new AdError(2001, String.valueOf(e)));
                }
            }
        }
    }

    public void setListener(InterstitialAdListener listener) {
        // Null falls back to the no-op listener.
        if (listener == null) {
            this.listener = EMPTY_LISTENER;
        } else {
            this.listener = listener;
        }
    }

    @Override
    public void onError(Ad ad, com.facebook.ads.AdError error) {
        // The SDK's error code and message are copied into the library's own AdError.
        listener.onAdError(this, new AdError(error.getErrorCode(), error.getErrorMessage()));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Stamps the load time that isValid measures age from.
        loadedAt = System.currentTimeMillis();
        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClicked(Ad ad) {
        // The owner is notified before the click statistic is sent.
        listener.onAdClicked(this);
        AdEventStats.reportClick(context, sid, extraInfo);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        listener.onLoggingImpression(this);
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        listener.onInterstitialDisplayed(this);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        listener.onInterstitialDismissed(this);
    }

    @Override
    public void destroy() {
        // From here on, any callback goes to the no-op listener instead of the old owner.
        listener = EMPTY_LISTENER;
        fbAd.destroy();
    }

    /**
     * Interstitials expose no text or media through this wrapper, so these getters return null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getImageUrl() {
        return null;
    }

    @Override
    public String getCallToAction() {
        return null;
    }

    @Override
    public float getRating() {
        // The SDK interstitial carries no rating, so a fixed value is returned.
        AdLog.d("FacebookInterstitialWrapper", "FB Interstitial Ad has no rating, we get default rating.");
        return 4.555f;
    }

    @Override
    public void registerView(View v) {
       // Registering a view shows the interstitial immediately; the view itself is not used.
       showAd(v, null);
    }

    /**
     * The view and clickable list are ignored, and nothing happens unless the SDK reports the ad
     * as loaded.
     */
    public void showAd(View v, List<View> clickableList) {
        if (fbAd.isAdLoaded()) {
            boolean showResult = fbAd.show();
            if (showResult) {
                // A show is counted only when the SDK's show() returns true.
                AdEventStats.reportShow(context, sid, extraInfo);
            }
            AdLog.d("FacebookInterstitialWrapper", "FB Interstitial Ad show result : " + showResult);
        }
    }

    @Override
    public void bindContainer(AdContainer container) {
        // not used for FB interstitial ads
    }

    public String getPlacementId() {
        return placementId;
    }

    @Override
    public int getAdType() {
        // Fixed ad type code and network name for this wrapper.
        return 9;
    }

    @Override
    public String getNetworkName() {
        return "fbis";
    }

    @Override
    public Object getNativeAd() {
        // This accessor and getRawAd return the same SDK InterstitialAd.
        return fbAd;
    }

    @Override
    public Object getRawAd() {
        return fbAd;
    }
}
