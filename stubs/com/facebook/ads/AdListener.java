/*
 * Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an ad's callbacks.
 */
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
