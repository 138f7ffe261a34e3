package com.duapps.ad.offerwall.ui;

import com.duapps.ad.entity.base.AdItem;

import java.util.List;

/**
 * The offer wall's screen, handed in by its host.
 */
public interface OfferWallView {
    void showLoading(boolean enabled);

    void showEmptyView();

    /**
     * showAds gets the list page; showNativeAds gets the native ad shown when the list fails.
     */
    void showAds(List<AdItem> ads);

    void showNativeAds(List<AdItem> ads);

    /**
     * latency is in ms.
     */
    void onLoadSuccess(boolean enabled, long latency);

    /**
     * @param errorId 1 no network, 2 timeout, 3 native error, 4 list error
     */
    void onLoadError(boolean enabled, int errorId, long latency);

    /**
     * @param fallbackId 5 or 6: a native ad shown in place of the failed list
     */
    void onFallbackShown(int fallbackId, long latency);
}
