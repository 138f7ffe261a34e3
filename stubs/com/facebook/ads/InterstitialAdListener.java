/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an interstitial's
 * callbacks.
 */
package com.facebook.ads;

public interface InterstitialAdListener {
    void onError(Ad ad, AdError error);

    /** Loaded. */
    void a(Ad ad);

    /** Clicked. */
    void b(Ad ad);

    /** Impression logged. */
    void c(Ad ad);

    /** Displayed. */
    void d(Ad ad);

    /** Dismissed. */
    void e(Ad ad);
}
