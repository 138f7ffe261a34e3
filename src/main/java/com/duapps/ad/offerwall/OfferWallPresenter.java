/*
 * Coordinates one offer wall screen: it pages an ad list through a lazily created
 * DownloadAdsManager and, when a positive native id is given, also loads one native ad alongside
 * it. Both paths report back through listener callbacks that share the flags loading, adsError,
 * nativeError and nativeNeedFill, and whichever callback settles the request cancels the pending
 * timeout message. Handler message 1 fires after ten seconds as a timeout, and message 2 fires
 * after one second when there is no network; each becomes a load error on the view. Call start()
 * first, loadAds() for later pages, and destroy() to drop callbacks and pending messages.
 */
package com.duapps.ad.offerwall;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.duapps.ad.AdError;
import com.duapps.ad.NativeAdListener;
import com.duapps.ad.NativeAdLoader;
import com.duapps.ad.base.AdConfigStore;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.common.utils.SidValidator;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.offerwall.data.AdsListener;
import com.duapps.ad.offerwall.data.DownloadAdsManager;
import com.duapps.ad.offerwall.ui.OfferWallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告加载逻辑，管理native广告和Ads列表。
 */
public class OfferWallPresenter implements Handler.Callback {

    private Context context;
    private Handler handler;
    /**
     * Passed as the first argument to the view's loading, success and error callbacks; start()
     * sets it and pause() clears it.
     */
    private boolean enabled = true;
    private boolean loading;
    /**
     * Set when the list request fails; the native callbacks read it to decide whether the native
     * ad is shown as a fallback.
     */
    private boolean adsError;
    private boolean hasAds;
    private OfferWallView offerWallView;
    private int placementId;
    private DownloadAdsManager adsManager;

    private static final String TAG = "OfferWallPresenter2";
    public int loadType;
    /**
     * Reset on each loadAds() call; every latency passed to the view is measured from this moment.
     */
    private long startTime;

    private NativeAdLoader nativeLoader;
    /**
     * True while a native slot is configured and not yet filled; showNativeAd() clears it, so at
     * most one native ad is shown per presenter and start() stops reloading once one has been
     * shown.
     */
    private boolean nativeNeedFill;
    private boolean nativeError;
    private int nativeId;
    /**
     * Latest native ad from the loader, kept so that onAdsArrival() or onAdsError() can show it if
     * it arrived while the list was still loading.
     */
    private AdItem nativeAd;

    public OfferWallPresenter(int placementId, OfferWallView view, Context context) {
        // A native id of -1 disables the native path, because the other constructor only builds a
        // loader for ids above zero.
        this(placementId, -1, view, context);
    }

    public OfferWallPresenter(int placementId, int nativeId, OfferWallView view, Context context) {
        this.placementId = placementId;
        this.nativeId = nativeId;
        this.context = context;
        this.offerWallView = view;
        // Handler(Callback) binds to the looper of the constructing thread, so timeout and
        // no-network messages are handled there by handleMessage().
        handler = new Handler(this);

        if (nativeId > 0) {
            nativeNeedFill = true;
            List<String> lists = new ArrayList<>(1);
            // Looks up a single ad unit id in the config store for the native id, and the loader
            // is asked for exactly one ad.
            lists.add(AdConfigStore.getInstance(context.getApplicationContext()).getAdUnitId(this.nativeId));
            nativeLoader = new NativeAdLoader(context, this.nativeId, lists, 1, "offerwall");
            nativeLoader.setListener(nativeListener);
        }
    }

    public void start() {
        enabled = true;
        offerWallView.showLoading(enabled);
        loadAds(1);
        // The native load gets its own ten-second timeout, which replaces any timeout loadAds()
        // has just scheduled.
        if (nativeNeedFill ) {
            nativeError = false;
            nativeLoader.load();
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    public void loadAds(int type) {
        startTime = System.currentTimeMillis();
        // Without network nothing is requested: message 2 reports error 1 to the view one second
        // later, and the loading flag is left unchanged.
        if (!SidValidator.isNetworkAvailable(context.getApplicationContext())) {
            handler.sendEmptyMessageDelayed(2, 1000L);
            return;
        }
        // A load already in flight swallows the call. The list and native callbacks and the
        // timeout clear this flag.
        if (loading) {
            return;
        }
        if (adsManager == null) {
            adsManager = new DownloadAdsManager(placementId, context, adsListener);
        }
        //没有更多页时，上拉回调空视图
        if (!adsManager.hasMorePages() && type > 1) {
            showEmpty();
            return;
        }
        // 已拉取但未展示的广告直接展示
        if (hasAds && hasValidAds()) {
            showAds(adsManager.getAds());
            return;
        }
        offerWallView.showLoading(enabled);
        markLoading();
        // 记录刷新类型
        loadType = type;
        // If the manager already has a request in flight, the presenter only marks itself loading
        // and waits for that request's callback; no new timeout is scheduled.
        if (!adsManager.isLoading()) {
            adsError = false;
            adsManager.requestAds(type);
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    public void pause() {
        enabled = false;
    }

    private void markLoading() {
        loading = true;
    }

    /**
     * 判断Ads列表中是否有可用广告
     */
    private boolean hasValidAds() {
        return adsManager.getValidCount() > 0;
    }

    private void showEmpty() {
        offerWallView.showEmptyView();
    }

    private void reportResult() {
        long latency = System.currentTimeMillis() - startTime;
        offerWallView.onLoadSuccess(enabled, latency);
    }

    private void reportError(int errorId) {
        long latency = System.currentTimeMillis() - startTime;
        offerWallView.onLoadError(enabled, errorId, latency);
    }

    private void showNativeAd(AdItem ad) {
        // Only ads whose network name is "fb" are shown; any other ad leaves nativeNeedFill set.
        if (!isFacebookAd(ad)) {
            return;
        }
        if (nativeNeedFill) {
            nativeNeedFill = false;
            handler.removeMessages(1);
            // The native ad goes to the view through its own call as a one-item list and is not
            // mixed into the ad list.
            List<AdItem> lists = new ArrayList<>();
            lists.add(ad);
            offerWallView.showNativeAds(lists);
        }
    }

    private void showAds(List<AdItem> ads) {
        hasAds = false;
        offerWallView.showAds(ads);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // 1: 请求超时，2: 网络不可用
        if (msg.what == 1) {
            // A timeout clears loading so the next loadAds() can request again, and it reports
            // error 2.
            loading = false;
            reportError(2);
            AdLog.log(TAG, "Poll data timeout.");
        } else if (msg.what == 2){
            reportError(1);
        }
        // Returning false lets Handler go on to its own handleMessage, which does nothing in the
        // base class.
        return false;
    }

    public void destroy() {
        if (adsManager != null) {
            adsManager.destroy();
        }
        if (nativeLoader != null) {
            nativeLoader.destroy();
        }
        // Removing both message types stops handleMessage() from reporting to the view after
        // destroy.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    private boolean isFacebookAd(AdItem adItem) {
        if (adItem != null && TextUtils.equals("fb", adItem.getNetworkName())) {
            return true;
        }
        return false;
    }

    private NativeAdListener nativeListener = new NativeAdListener() {
        @Override
        public void onError(NativeAdLoader nativeAdLoader, AdError error) {
            AdLog.log(TAG, "offerwall native ad onError ErrorCode : " + error.getErrorCode()
                              + ", ErrorMessage : " + error.getErrorMessage());
            nativeError = true;
            // Error 3 is reported only when the list request has failed too; while the list is
            // still pending, the list callback decides the outcome.
            if (adsError) {
                handler.removeMessages(1);
                loading = false;
                reportError(3);
            }
        }

        @Override
        public void onAdLoaded(NativeAdLoader nativeAdLoader) {
            nativeAd = nativeAdLoader.getAd();
            AdLog.log(TAG, "offerwall native ad onAdLoaded isLoading : " + loading
                              + ", isDLError : " + adsError + ", getAdSource : " + nativeAd.getNetworkName());
            // With no load in flight the ad is shown at once; while the list is loading and has
            // not failed, the ad waits in nativeAd for onAdsArrival() or onAdsError().
            if (!loading) {
                showNativeAd(nativeAd);
            } else if (adsError) {
                // 广告池出现错误时才展示facebook广告
                handler.removeMessages(1);
                loading = false;
                showNativeAd(nativeAd);
                long latency = System.currentTimeMillis() - startTime;
                // Fallback code 5 marks a native ad that arrived after the list had already
                // failed.
                offerWallView.onFallbackShown(5, latency);
            }
        }

        @Override
        public void onClick(NativeAdLoader ad) {
            AdLog.log(TAG, "offerwall native ad onClick.");
        }
    };

    private AdsListener adsListener = new AdsListener() {
        @Override
        public void onAdsError() {
            AdLog.log(TAG, "offerwall adlist onAdsError isNativeError : "
                              + nativeError + ", isNativeNeedFill : " + nativeNeedFill);
            adsError = true;
            // With no native id, nativeNeedFill is false from the start, so every list failure
            // reports error 4; with a native slot, error 4 is reported only after the native load
            // has failed.
            if (nativeError || !nativeNeedFill ) {
                handler.removeMessages(1);
                loading = false;
                reportError(4);
            }
            // A native ad that arrived while the list was loading replaces the failed list, and
            // the view is told with fallback code 6.
            if (nativeNeedFill && nativeAd != null) {
                handler.removeMessages(1);
                loading = false;
                showNativeAd(nativeAd);
                long latency = System.currentTimeMillis() - startTime;
                offerWallView.onFallbackShown(6, latency);
            }
        }

        @Override
        public void onAdsArrival() {
            AdLog.log(TAG, "offerwall adlist onAdsArrival mDLAdsManager.getValidCount() : "
                              + adsManager.getValidCount());
            handler.removeMessages(1);
            loading = false;
            // An arrival with no valid items still ends loading and reports success; the view just
            // receives no list.
            if (adsManager.getValidCount() > 0) {
                hasAds = true;
                List<AdItem> lists = adsManager.getAds();
                showAds(lists);
            }
            // Also shows a native ad that arrived during the list load; showNativeAd() ignores a
            // null ad and a slot that is already filled.
            showNativeAd(nativeAd);
            reportResult();
        }
    };
}
