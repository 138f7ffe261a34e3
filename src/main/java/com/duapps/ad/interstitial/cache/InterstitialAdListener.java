/*
 * Callbacks a FacebookInterstitialAd uses to pass on each SDK event, with the wrapper itself as
 * the ad: load success or error, click, impression, display and dismissal.
 */
package com.duapps.ad.interstitial.cache;

import com.duapps.ad.AdError;
import com.duapps.ad.entity.base.AdItem;

public interface InterstitialAdListener {

    /**
     * 广告加载完成
     */
    void onAdLoaded(AdItem ad);

    /**
     * 广告加载失败
     */
    void onAdError(AdItem ad, AdError error);

    /**
     * 用户点击广告
     */
    void onAdClicked(AdItem ad);

    /**
     * 展示日志
     */
    void onLoggingImpression(AdItem ad);

    /**
     * 弹出插页式广告
     */
    void onInterstitialDisplayed(AdItem ad);

    /**
     * 关闭插页式广告
     */
    void onInterstitialDismissed(AdItem ad);
}
