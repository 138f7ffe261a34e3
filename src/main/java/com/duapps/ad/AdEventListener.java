package com.duapps.ad;

import com.duapps.ad.entity.base.AdItem;

/**
 * Events of one ad request.
 */
public interface AdEventListener {
    /**
     * Only the load passes the ad; a click carries no ad.
     */
    void onAdLoaded(AdItem ad);

    void onAdError(AdError error);

    void onAdClicked();
}
