package com.duapps.ad.offerwall.data;

/**
 * Result of a DownloadAdsManager request, posted on the main looper.
 */
public interface AdsListener {
    /**
     * Neither callback carries data; the ads are read from the manager afterwards.
     */
    void onAdsError();

    void onAdsArrival();
}
