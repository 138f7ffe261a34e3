/*
 * Callbacks a NativeAdLoader makes, each handing back the loader that raised the event.
 */
package com.duapps.ad;

/**
 * Events of a NativeAdLoader.
 */
public interface NativeAdListener {
    void onError(NativeAdLoader loader, AdError error);

    void onAdLoaded(NativeAdLoader loader);

    void onClick(NativeAdLoader loader);
}
