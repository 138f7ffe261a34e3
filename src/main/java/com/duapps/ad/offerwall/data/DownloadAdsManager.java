/*
 * Fetches one page of offer wall ads through AdRequestManager and holds the filtered result as a
 * list of AdDataItem wrappers guarded by its own lock. requestAds() clears the list and starts a
 * poll; the poll callback filters the reply, rebuilds the list and posts onAdsArrival() or
 * onAdsError() to the main thread. Local broadcasts about pre-parse results can remove items
 * later, and getValidCount(), getAds() and hasMorePages() read the current list and the last
 * reply. destroy() drops the listener, empties the list and unregisters the receiver.
 */
package com.duapps.ad.offerwall.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.base.AdCacheManager;
import com.duapps.ad.base.AdDataFilter;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.base.RequestCallback;
import com.duapps.ad.common.utils.SidValidator;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdDataItem;
import com.duapps.ad.entity.AdModel;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.stats.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 负责向服务层拉取Offerwall广告列表，并维护广告列表。
 */
public class DownloadAdsManager {

    private static final String TAG = "DownloadAdsManager2";
    /**
     * Page size requested when the caller passes no count.
     */
    private static final int AD_COUNT = 20;

    /**
     * Bound to the main looper, so listener callbacks always run on the main thread, whatever
     * thread the poll result arrives on.
     */
    private Handler handler;
    /**
     * Last successful reply; only hasMorePages() reads its paging fields.
     */
    private AdModel adModel;
    private Context context;
    private int placementId;
    private int count;
    private AdsListener listener;

    private boolean loading; // 列表加载中
    private boolean loaded;
    /**
     * Every access is synchronized on the list itself, because the poll callback, the broadcast
     * receiver and the presenter's calls all read or change it.
     */
    private List<AdItem> ads = new ArrayList<>(); // 广告列表


    public DownloadAdsManager(int placementId, Context context, AdsListener callback) {
        this(placementId, context, callback, AD_COUNT);
    }

    public DownloadAdsManager(int placementId, Context context, AdsListener callback, int count) {
        this.placementId = placementId;
        this.context = context;
        this.listener = callback;
        this.count = count;
        handler = new Handler(Looper.getMainLooper());
        registerReceiver();
    }

    /**
     * 网络请求广告列表。
     */
    public void requestAds(final int type) {
        // The old page is dropped before the poll starts, so getAds() and getValidCount() return
        // nothing until a new reply is stored.
        loaded = false;
        synchronized (ads) {
            ads.clear();
        }
        AdRequestManager.getInstance(context.getApplicationContext()).pollAds(placementId, type, pollListener, count);
    }

    RequestCallback<AdModel> pollListener = new RequestCallback<AdModel>() {
        @Override
        public void onStart() {
            // isLoading() is true from here until onSuccess or onFail runs.
            loading = true;
        }

        @Override
        public void onSuccess(int code, AdModel response) {
            loaded = true;
            loading = false;
            // Any other code, or a null response, posts no listener callback.
            if (code == 200) {
                if (response != null) {
                    adModel = response;
                    // Two filters run in turn: ads with an invalid sid are dropped first, then
                    // AdDataFilter runs on the rest.
                    List<AdData> data = filterAvailable(response.adList);
                    List<AdData> requestList = AdDataFilter.filter(context, data);
                    synchronized (ads) {
                        // An empty page after filtering counts as a failure: a no-ads stat is
                        // reported and onAdsError is posted, leaving the list empty.
                        if (requestList.size() <= 0) {
                            StatsReporter.reportNoAds(context, placementId);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The null check matters because destroy() nulls the listener,
                                    // while runnables already posted can still run afterward.
                                    if (listener != null) {
                                        listener.onAdsError();
                                    }
                                }
                            });
                            return;
                        }
                        ads.clear();
                        // Each item is wrapped with the "offerwall" tag; getValidCount() casts
                        // every entry to AdDataItem, so only such wrappers may be added.
                        for (AdData ad : requestList) {
                            ads.add(new AdDataItem(context, ad, null, "offerwall"));
                        }
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                AdLog.log(TAG, "Download ads poll data... , size:" + getValidCount());
                                listener.onAdsArrival();
                            }
                        }
                    });
                }
            }

        }

        @Override
        public void onFail(int code, String error) {
            loading = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdsError();
                    }
                }
            });
        }
    };

    private List<AdData> filterAvailable(List<AdData> data) {
        List<AdData> filterData = new ArrayList<>();
        // Expects a non-null adList in the reply.
        for (AdData ad : data) {
            if (!SidValidator.isInvalid(context, ad.sid)) {
                filterData.add(ad);
            }
        }
        return filterData;
    }

    /**
     * 获取有效广告数量
     */
    public int getValidCount() {
        // Sid validity is checked at call time, so the count can be lower than the list size; for
        // example, three stored items with one invalid sid give 2.
        synchronized (ads) {
            int count = 0;
            for (AdItem ad : ads) {
                String sid = ((AdDataItem) ad).getAdData().sid;
                if (!SidValidator.isInvalid(context, sid)) {
                    count++;
                }
            }
            return count;
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 获取广告
     */
    public List<AdItem> getAds() {
        // Returns a new list, so later clears or removals do not change the caller's copy; items
        // with a null raw ad are left out.
        List<AdItem> result = new ArrayList<>();
        synchronized (ads) {
            List<AdData> installList = new ArrayList<>();
            for (AdItem item : ads) {
                AdData data = (AdData) item.getRawAd();
                // On each call, items whose raw data has type 2 are also handed to AdCacheManager
                // in one batch.
                if (data != null && data.type == 2) {
                    installList.add(data);
                }
                if (data != null) {
                    result.add(item);
                }
            }
            if (installList.size() > 0) {
                AdCacheManager.getInstance(context).cache(installList);
            }
            return result;
        }
    }

    public boolean hasMorePages() {
        boolean canLoadMore = true;
        if (adModel != null) {
            // A zero or negative total counts as 1, and so does a zero page size. For example,
            // totalCount 45 and pageSize 20 give 2 full pages plus a remainder, so 3 pages;
            // pageNum 2 allows another page and pageNum 3 does not. Before any reply, more pages
            // are assumed.
            int total = adModel.totalCount <= 0 ? 1 : adModel.totalCount;
            int countPerpage = adModel.pageSize == 0 ? 1 : adModel.pageSize;
            int pages = total / countPerpage;
            int pageCount = total % countPerpage == 0 ? pages : pages + 1;
            //下一页加载的页数
            canLoadMore = adModel.pageNum + 1 <= pageCount ? true : false;
        }
        return canLoadMore;
    }

    private void registerReceiver() {
        // A failure to register is swallowed, and the list then gets no removals from broadcasts.
        try {
            LocalBroadcastManager.getInstance(context).registerReceiver(cacheResultReceiver,
                                                                new IntentFilter(
                                                                    "action_notify_preparse_cache_result"));
        } catch (Exception e) {
        }
    }

    private void unregisterReceiver() {
        try {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(cacheResultReceiver);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver cacheResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_notify_preparse_cache_result".equals(action)) {
                // The defaults are -1 for the id and 0 for the result, so an intent without a
                // result type removes any item whose id matches.
                long adId = intent.getLongExtra("ad_id", -1);
                int result = intent.getIntExtra("parse_result_type", 0);
                synchronized (ads) {
                    if (ads != null && ads.size() > 0) {
                        Iterator<AdItem> iterator = ads.iterator();
                        while (iterator.hasNext()) {
                            AdItem ad = iterator.next();
                            // Only result 1 keeps a matching item; the iterator's remove() keeps
                            // the loop valid while it deletes.
                            if (((AdData) ad.getRawAd()).id == adId
                                                          && result != 1) {
                                // 预解析结果不成功时，从广告池中删除这条广告
                                iterator.remove();
                            }
                        }
                    }
                }
            }
        }
    };

    // 销毁时调
    public void destroy() {
        // Nulling the listener first stops callbacks already posted to the handler from reaching
        // the presenter.
        listener = null;
        synchronized (ads) {
            ads.clear();
        }
        unregisterReceiver();
    }

}
