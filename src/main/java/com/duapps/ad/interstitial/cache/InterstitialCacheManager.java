/*
 * Keeps a pool of preloaded Facebook interstitials for one sid, rotating through the placement ids
 * configured for it. Refreshes run on a dedicated background HandlerThread: setNotifyEnabled posts
 * MSG_REFRESH, which prunes expired ads, counts the valid ones and posts MSG_REFRESH_NEXT with the
 * shortfall. Each MSG_REFRESH_NEXT starts one load, and that load's success or error posts the
 * next step with one fewer, so loads run one after another. Loaded ads go into readyAds, which
 * pollAd and getAvailableCount read under its lock from any thread, while the inherited refreshing
 * flag marks a refresh in progress.
 */
package com.duapps.ad.interstitial.cache;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.duapps.ad.AdError;
import com.duapps.ad.base.AdConfigStore;
import com.duapps.ad.base.AdLog;
import com.duapps.ad.base.AdPrefs;
import com.duapps.ad.common.utils.SidValidator;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.entity.base.BaseAd;
import com.duapps.ad.interstitial.InterstitialAction;
import com.duapps.ad.stats.AdEventStats;
import com.duapps.ad.stats.StatsReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InterstitialCacheManager extends BaseAd implements Handler.Callback {

    private List<String> placementIds = new ArrayList<String>();
    private int poolSize;
    private int rotationIndex = 0;
    private final List<FacebookInterstitialAd> readyAds = new LinkedList<FacebookInterstitialAd>();
    private Context appContext = null;
    private Handler handler;

    /**
     * 插页式广告管理器，管理广告池和向广告请求
     *
     * @param contextParam 上下文
     * @param sidParam  广告位id
     * @param timeout  超时时间
     * @param poolSizeParam        广告池的广告数量
     * @param extraInfo    广告请求额外信息
     */
    public InterstitialCacheManager(Context contextParam, int sidParam, long timeout, int poolSizeParam, String extraInfo) {
        super(contextParam, sidParam, timeout, extraInfo);

        // The application context is used for all later work, so the pool does not depend on the
        // lifetime of the caller's context.
        appContext = contextParam.getApplicationContext();
        SidValidator.validate(sid);
        // Ids come from the config store for this sid; a null or empty result leaves the list
        // empty.
        setPlacementIds(AdConfigStore.getInstance(appContext).getPlacementIds(sidParam));
        // Each manager starts its own background looper thread, and every refresh message is
        // handled on it.
        HandlerThread handlerThread = new HandlerThread("fbInterstitial", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this);

        if (placementIds.size() <= 0) {
            AdLog.d("FacebookInterstitialCacheManager", "Refresh request failed: no available Placement Id");
            Log.e("Du InterstitialAd", "Please setup fbids in DuAdNetwork init method");
        }
        this.poolSize = poolSizeParam;
        if (poolSize <= 0 || poolSize > 5) {  //广告池不在1~5之间时默认为1
            poolSize = 1;
        }
        // Posts a message with what 1 to the background handler after one cache lifetime.
        handler.sendEmptyMessageDelayed(1, AdPrefs.getFacebookCacheTime(appContext));
    }

    /**
     * 获取一条广告
     */
    @Override
    public Object getAd() {
        // Delegates to pollAd, so each call removes ads from the pool.
        return pollAd();
    }

    /**
     * Round-robin over placement ids: with ids a, b, c, successive calls return a, b, c, a as
     * rotationIndex wraps by modulo. Returns null when the list is empty; if rotationIndex is past
     * the end, the first id is returned and the index stays unchanged.
     */
    private String nextPlacementId() {
        synchronized (placementIds) {
            if (placementIds.size() <= 0) {
                return null;
            } else {
                String id;
                if (rotationIndex >= placementIds.size()) {
                    id = placementIds.get(0);
                } else {
                    id = placementIds.get(rotationIndex);
                    rotationIndex = (rotationIndex + 1) % placementIds.size();
                }
                return id;
            }
        }
    }

    /**
     * Removes entries from the front until a valid one turns up, skipping nulls and destroying
     * expired ads along the way, so one call can drain several entries and still return null.
     */
    public AdItem pollAd() {
        FacebookInterstitialAd ret = null;
        synchronized (readyAds) {
            while (readyAds.size() > 0) {
                ret = readyAds.remove(0);
                if (ret == null) {
                    continue;
                }
                if (ret.isValid()) {
                    break;
                } else {
                    ret.destroy();
                    ret = null;
                }
            }
        }
        // Every poll is reported as OK or FAIL, outside the lock.
        StatsReporter.report(appContext, ret == null ? "FAIL" : "OK", sid);
        return ret;
    }

    @Override
    public int getPoolSize() {
        return poolSize;
    }

    /**
     * Counting also prunes: nulls are dropped and expired ads removed and destroyed, so afterwards
     * the count equals the number of ads left in the pool.
     */
    @Override
    public int getAvailableCount() {
        int count = 0;
        synchronized (readyAds) {
            Iterator<FacebookInterstitialAd> it = readyAds.iterator();
            while (it.hasNext()) {
                FacebookInterstitialAd ad = it.next();
                if (ad == null) {
                    it.remove();
                } else if (ad.isValid()) {
                    count++;
                } else {
                    it.remove();
                    ad.destroy();
                }
            }
            return count;
        }
    }

    @Override
    public void setNotifyEnabled(boolean notifyEnabledParam) {
        // Any call, with true or false, sets the flag and then asks for a refresh unless the
        // network is unavailable.
        super.setNotifyEnabled(notifyEnabledParam);
        boolean networkAvail = SidValidator.isNetworkAvailable(appContext);
        if (!networkAvail) {
            AdLog.d("FacebookInterstitialCacheManager", "network error && sid = " + sid);
            return;
        }
        AdLog.d("FacebookInterstitialCacheManager", "Refresh request...");
        if (poolSize <= 0) {
            AdLog.d("FacebookInterstitialCacheManager", "Refresh request failed: no available Placement Id");
            return;
        }
        // The refresh itself runs on the handler thread, not on the caller's thread.
        handler.obtainMessage(MSG_REFRESH).sendToTarget();
    }

    private static final int MSG_REFRESH = 0;
    private static final int MSG_REFRESH_NEXT = 2;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_REFRESH) {
            // Dropping queued duplicates makes a burst of requests cost a single pass.
            handler.removeMessages(MSG_REFRESH);
            // A refresh already in progress absorbs this request.
            if (refreshing) {
                AdLog.d("FacebookInterstitialCacheManager", "Refresh request failed: already refreshing");
                return true;
            }
            refreshing = true;
            loading = true;
            // Counts the valid ads, pruning the pool the same way getAvailableCount does.
            int green = 0;
            synchronized (readyAds) {
                Iterator<FacebookInterstitialAd> it = readyAds.iterator();
                while (it.hasNext()) {
                    FacebookInterstitialAd ad = it.next();
                    if (ad == null) {
                        it.remove();
                    } else if (ad.isValid()) {
                        green++;
                    } else {
                        it.remove();
                        ad.destroy();
                    }
                }
            }
            // Example: poolSize 3 with one valid ad posts need = 2, which starts two loads in
            // sequence.
            if (green < poolSize) {
                int need = poolSize - green;
                if (AdLog.isDebug()) {
                    AdLog.d("FacebookInterstitialCacheManager", "Refresh request send: green = " + green + " ,need = " + need);
                }
                handler.obtainMessage(MSG_REFRESH_NEXT, need, 0).sendToTarget();
            } else {
                AdLog.d("FacebookInterstitialCacheManager", "Refresh request OK: green is full");
                refreshing = false;
            }
            return true;
        } else if (msg.what == MSG_REFRESH_NEXT) {
            // arg1 carries the number of loads still to start; 0 ends the refresh.
            int toLoad = msg.arg1;
            if (toLoad > 0) {
                loadAd(msg, toLoad);
            } else {
                refreshing = false;
                AdLog.d("FacebookInterstitialCacheManager", "Refresh result: DONE for geeen count");
            }
            return true;
        }

        return false;
    }

    /**
     * Starts one load for the next placement id; the chain continues from this load's callbacks,
     * so at most one load per refresh is in flight at a time.
     */
    private void loadAd(Message msg, final int toLoad) {
        final String id = nextPlacementId();
        AdLog.d("FacebookInterstitialCacheManager", "refresh FB -> id = " + id);
        // With no id the refresh ends at once and the remaining count is dropped.
        if (id == null) {
            AdLog.e("DuNativeAd", "No Available Placement ID");
            refreshing = false;
            loading = false;
        } else {
            final FacebookInterstitialAd fbAd = new FacebookInterstitialAd(appContext, id, sid, extraInfo);
            // Start time for the load duration reported in onRefreshFinished.
            final long startTime = SystemClock.elapsedRealtime();
            fbAd.setListener(new InterstitialAdListener() {
                @Override
                public void onAdError(AdItem ad, AdError error) {
                    AdLog.d("FacebookInterstitialCacheManager", "onError ad : " + ad + ", code=" + error.getErrorCode() + "; msg=" + error.getErrorMessage());
                    // An error still advances the chain, so a failed load uses up one of the
                    // needed slots and is not retried in this refresh.
                    failed = true;
                    onRefreshFinished(error.getErrorCode());
                    // Errors go to the BaseAd event listener unless suppressErrors is set, and
                    // that listener forwards them only while notify is enabled.
                    if (!suppressErrors && eventListener != null) {
                        eventListener.onAdError(error);
                    }
                }

                @Override
                public void onAdLoaded(AdItem ad) {
                    AdLog.d("FacebookInterstitialCacheManager", "onAdLoaded ad : " + ad + ", id=" + id);
                    // The stored expiry is in epoch seconds; once the current time passes it, a
                    // cache-update statistic is sent and the expiry moves 86400 seconds ahead, so
                    // that statistic goes out at most once per stored expiry.
                    int localTime = AdPrefs.getExpireTime(appContext);
                    Lock lock = new ReentrantLock();
                    try {
                        lock.lock();
                        int serverTime = (int) (System.currentTimeMillis() / 1000);
                        if (serverTime > localTime) {
                            AdEventStats.reportCacheUpdate(appContext, sid, placementIds.toString(), extraInfo);
                            /*serverTime + 24hours*/
                            AdPrefs.setExpireTime(appContext, serverTime + 86400);
                        }
                    } finally {
                        lock.unlock();
                    }
                    AdPrefs.recordRefresh(appContext);
                    AdPrefs.recordLoad(appContext);
                    // Added under the same lock that pollAd and getAvailableCount use.
                    synchronized (readyAds) {
                        readyAds.add((FacebookInterstitialAd) ad);
                    }
                    // 200 is the result code reported for a successful load.
                    onRefreshFinished(200);
                }

                @Override
                public void onAdClicked(AdItem ad) {
                    AdLog.d("FacebookInterstitialCacheManager", "onAdClicked ad : " + ad);
                    // Clicks reach the event listener, which passes them to the owner without an
                    // ad.
                    if (eventListener != null) {
                        eventListener.onAdClicked();
                    }
                }

                @Override
                public void onLoggingImpression(AdItem ad) {
                    AdLog.d("FacebookInterstitialCacheManager", "onLoggingImpression ad : " + ad);
                }

                @Override
                public void onInterstitialDisplayed(AdItem ad) {
                    AdLog.d("FacebookInterstitialCacheManager", "onInterstitialDisplayed ad : " + ad);
                    // Display and dismissal are broadcast locally under actions built from the
                    // sid, so other components can react to them.
                    Intent intentPresent = new Intent(InterstitialAction.INTERSTITIAL_AD_PRESENT.getAction(sid));
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentPresent);
                }

                @Override
                public void onInterstitialDismissed(AdItem ad) {
                    AdLog.d("FacebookInterstitialCacheManager", "onInterstitialDismissed ad : " + ad);
                    Intent intentDismissed = new Intent(InterstitialAction.INTERSTITIAL_AD_DISMISSED.getAction(sid));
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(intentDismissed);
                }

                // Reports the result code and elapsed time, then posts the next step with one
                // fewer load; for example toLoad 2 posts 1, that load posts 0, and handleMessage
                // ends the refresh on 0.
                private void onRefreshFinished(int respCode) {
                    StatsReporter.report(appContext, sid, respCode, SystemClock.elapsedRealtime() - startTime);
                    AdLog.d("FacebookInterstitialCacheManager", "Refresh result: id = "
                            + fbAd.getPlacementId() + "; code = " + respCode);
                    if (toLoad > 0) {
                        handler.obtainMessage(MSG_REFRESH_NEXT, toLoad - 1, 0).sendToTarget();
                    } else {
                        refreshing = false;
                        AdLog.d("FacebookInterstitialCacheManager", "Refresh result: DONE for green count");
                    }
                }
            });
            fbAd.load();
        }
    }

    /**
     * Replaces the ids only with a non-empty list; null or empty input keeps the current ones.
     */
    private void setPlacementIds(List<String> placementIdsParam) {
        if (null != placementIdsParam && placementIdsParam.size() > 0) {
            synchronized (placementIds) {
                placementIds.clear();
                placementIds.addAll(placementIdsParam);
            }
        }
    }
}
