/*
 * Callbacks through which a BaseAd controller reports clicks, loads and errors to its owner.
 */
package com.duapps.ad.entity.base;

import com.duapps.ad.AdError;

public interface BaseAdListener {
    void onAdClicked(AdItem view);

    void onAdLoaded(BaseAd controller);

    void onAdError(BaseAd controller, AdError error);
}
