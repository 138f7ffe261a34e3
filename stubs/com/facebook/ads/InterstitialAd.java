/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an interstitial ad.
 * A load answers later on the main looper: loaded for a non-blank placement id, an error for a
 * blank one.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(InterstitialAd.this, new AdError(1002, "Invalid placement id"));
                } else {
                    loaded = true;
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; false when none is loaded. */
    public boolean show() {
        if (!loaded) {
            return false;
        }
        // Unlike Audience Network, no impression or dismissal callback follows; only
        // onInterstitialDisplayed is sent.
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }
}
