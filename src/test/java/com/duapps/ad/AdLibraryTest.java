/*
 * Robolectric tests of the ad library: the interstitial pool filling, handing out ads in placement
 * order, relaying clicks, broadcasting a present event and dropping expired ads; when load errors
 * reach a listener; offer wall paging, error ids and the native fallback; removal of an ad that
 * fails pre-parsing; the download manager's count; and ListenerHolder.reset. inventory seeds the
 * request manager with ads for the wall sid, and events and shown record listener and view calls
 * for the tests to compare. Waits go through Device.idleUntil with a condition.
 */
package com.duapps.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.callback.EmptyCallback;
import com.duapps.ad.callback.ListenerHolder;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.entity.base.BaseAd;
import com.duapps.ad.entity.base.BaseAdListener;
import com.duapps.ad.interstitial.InterstitialAction;
import com.duapps.ad.interstitial.cache.FacebookInterstitialAd;
import com.duapps.ad.interstitial.cache.InterstitialCacheManager;
import com.duapps.ad.offerwall.OfferWallPresenter;
import com.duapps.ad.offerwall.data.AdsListener;
import com.duapps.ad.offerwall.data.DownloadAdsManager;
import com.duapps.ad.offerwall.ui.OfferWallView;
import com.facebook.ads.InterstitialAd;
import com.live.admobcleaner.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLibraryTest {
    /**
     * Sids found in assets/ad_config.properties: 10001 holds interstitial placements, 10002 the
     * offer wall.
     */
    static final int POOL_SID = 10001;
    static final int WALL_SID = 10002;
    Application app;
    /**
     * Records OfferWallView calls as short strings such as "ads 20" or "error 4".
     */
    List<String> shown = new ArrayList<>();
    List<String> events = new ArrayList<>();

    BaseAdListener owner = new BaseAdListener() {
        public void onAdClicked(AdItem view) {
            events.add("clicked");
        }

        public void onAdLoaded(BaseAd controller) {
            events.add("loaded");
        }

        public void onAdError(BaseAd controller, AdError error) {
            events.add("error " + error.getErrorCode());
        }
    };

    OfferWallView view = new OfferWallView() {
        public void showLoading(boolean enabled) {
        }

        public void showEmptyView() {
            shown.add("empty");
        }

        public void showAds(List<AdItem> ads) {
            shown.add("ads " + ads.size());
        }

        // Only the first ad's network name is kept, which the fallback test expects to be "fb".
        public void showNativeAds(List<AdItem> ads) {
            shown.add("native " + ads.get(0).getNetworkName());
        }

        public void onLoadSuccess(boolean enabled, long latency) {
        }

        public void onLoadError(boolean enabled, int errorId, long latency) {
            shown.add("error " + errorId);
        }

        public void onFallbackShown(int fallbackId, long latency) {
            shown.add("fallback " + fallbackId);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    void inventory(AdData... ads) {
        AdRequestManager.getInstance(app).setInventory(WALL_SID, Arrays.asList(ads));
    }

    @Test
    public void poolFillsHandsOutExpiresAndShows() throws Exception {
        InterstitialCacheManager pool = new InterstitialCacheManager(app, POOL_SID, 0, 3, "test");
        pool.setNotifyEnabled(true);
        // Waits until no refresh is running and three ads are available.
        Device.idleUntil(() -> !pool.refreshing && pool.getAvailableCount() == 3);
        // pollAd hands ads out in placement order: "interstitial_a", then "interstitial_b".
        FacebookInterstitialAd first = (FacebookInterstitialAd) pool.pollAd();
        assertEquals("interstitial_a", first.getPlacementId());
        pool.setListener(owner);
        first.onAdClicked((InterstitialAd) first.getNativeAd());
        // The click must reach owner even though owner was set after the ad left the pool.
        assertEquals(Collections.singletonList("clicked"), events);
        assertEquals("interstitial_b", ((FacebookInterstitialAd) pool.pollAd()).getPlacementId());

        List<String> actions = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter(InterstitialAction.INTERSTITIAL_AD_PRESENT.getAction(POOL_SID)));
        // Showing with null arguments must send the local present broadcast for the sid once the
        // main looper is idled.
        first.showAd(null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(InterstitialAction.INTERSTITIAL_AD_PRESENT.getAction(POOL_SID)), actions);

        // readyAds is private, so reflection fetches the ad still in the pool for the expiry
        // check.
        Field ready = InterstitialCacheManager.class.getDeclaredField("readyAds");
        ready.setAccessible(true);
        FacebookInterstitialAd last = ((List<FacebookInterstitialAd>) ready.get(pool)).get(0);
        // A 1 ms cache time and a 5 ms sleep make the remaining ad stale: pollAd must return null,
        // the ad must be unloaded and the count must drop to 0.
        app.getSharedPreferences("du_ad_prefs", 0).edit().putLong("fb_cache_time", 1).commit();
        Thread.sleep(5);
        assertNull(pool.pollAd());
        assertFalse(((InterstitialAd) last.getNativeAd()).isAdLoaded());
        assertEquals(0, pool.getAvailableCount());
    }

    @Test
    public void loadErrorReachesListenerOnlyWhenNotifyingAndNotSuppressed() throws Exception {
        InterstitialCacheManager pool = new InterstitialCacheManager(app, POOL_SID, 0, 1, "");
        Method setIds = InterstitialCacheManager.class.getDeclaredMethod("setPlacementIds", List.class);
        setIds.setAccessible(true);
        // setPlacementIds is private; an empty placement id makes each refresh fail, which drives
        // the error path.
        setIds.invoke(pool, Collections.singletonList(""));
        pool.setListener(owner);
        pool.suppressErrors = true;
        refreshUntilFailed(pool, true);
        pool.suppressErrors = false;
        refreshUntilFailed(pool, false);
        assertTrue(events.isEmpty());
        refreshUntilFailed(pool, true);
        // Three rounds (suppressed and notifying, then unsuppressed and silent, then unsuppressed
        // and notifying), and only the last adds "error 1002".
        assertEquals(Collections.singletonList("error 1002"), events);
    }

    void refreshUntilFailed(InterstitialCacheManager pool, boolean notify) throws Exception {
        // failed is cleared first so the wait sees this round's failure, not the previous one's.
        pool.failed = false;
        pool.setNotifyEnabled(notify);
        Device.idleUntil(() -> pool.failed && !pool.refreshing);
    }

    @Test
    public void offerWallPagesAndErrors() throws Exception {
        // 45 ads: the test expects pages of 20, 20 and 5, then the empty view on a fourth request.
        AdData[] ads = new AdData[45];
        for (int i = 0; i < ads.length; i++) {
            ads[i] = new AdData(i, "10002", 1, "com.ad.n" + i, "Ad " + i);
        }
        inventory(ads);
        OfferWallPresenter wall = new OfferWallPresenter(WALL_SID, view, app);
        wall.start();
        Device.idleUntil(() -> shown.size() == 1);
        wall.loadAds(2);
        Device.idleUntil(() -> shown.size() == 2);
        wall.loadAds(2);
        Device.idleUntil(() -> shown.size() == 3);
        // This call is not waited on, so "empty" must be shown within the call itself.
        wall.loadAds(2);
        assertEquals(Arrays.asList("ads 20", "ads 20", "ads 5", "empty"), shown);

        shown.clear();
        // An empty inventory must make start report list error 4.
        inventory();
        new OfferWallPresenter(WALL_SID, view, app).start();
        Device.idleUntil(() -> !shown.isEmpty());
        assertEquals(Arrays.asList("error 4"), shown);

        // The list fails while the native ad is pending (loadAds alone does not ask for it):
        // after the timeout the wall loads again.
        shown.clear();
        OfferWallPresenter pending = new OfferWallPresenter(WALL_SID, WALL_SID, view, app);
        Field adsError = OfferWallPresenter.class.getDeclaredField("adsError");
        adsError.setAccessible(true);
        pending.loadAds(1);
        // adsError is private, so reflection shows when the list has failed; 10 s of looper time
        // then pass the timeout and the wall reports error 2.
        Device.idleUntil(() -> adsError.getBoolean(pending));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // With one ad back in the inventory, the next load shows it.
        inventory(ads[0]);
        pending.loadAds(1);
        Device.idleUntil(() -> shown.size() == 2);
        assertEquals(Arrays.asList("error 2", "ads 1"), shown);

        shown.clear();
        // With no active network, error 1 must not appear after 999 ms of looper time, only once
        // 1000 ms have passed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        new OfferWallPresenter(WALL_SID, view, app).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(shown.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Arrays.asList("error 1"), shown);
    }

    @Test
    public void offerWallFallsBackToLoadedNativeAd() throws Exception {
        inventory();
        OfferWallPresenter wall = new OfferWallPresenter(WALL_SID, WALL_SID, view, app);
        // The stand-in server answers only once this lock is free: the native ad comes first.
        synchronized (AdRequestManager.getInstance(app)) {
            wall.start();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Device.idleUntil(() -> !shown.isEmpty());
        // Only the native ad and fallback id 6 are shown; the empty list reports no error 4 here.
        assertEquals(Arrays.asList("native fb", "fallback 6"), shown);
    }

    @Test
    public void failedPreParseRemovesTheAd() throws Exception {
        // Ad 7 has a null package and the test expects it to fail pre-parsing; ad 8 has one.
        inventory(new AdData(7, "10002", 2, null, "Unparsed"), new AdData(8, "10002", 2, "com.ad.eight", "Parsed"));
        boolean[] arrived = new boolean[1];
        DownloadAdsManager ads = new DownloadAdsManager(WALL_SID, app, new AdsListener() {
            public void onAdsError() {
            }

            public void onAdsArrival() {
                arrived[0] = true;
            }
        });
        ads.requestAds(1);
        Device.idleUntil(() -> arrived[0]);
        assertEquals(2, ads.getAds().size());
        // Both ads are present when the arrival callback fires; ad 7 is removed only after the
        // main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        List<AdItem> left = ads.getAds();
        assertEquals(1, left.size());
        assertEquals(8, ((AdData) left.get(0).getRawAd()).id);
    }

    @Test
    public void downloadManagerAsksForItsCount() throws Exception {
        inventory(new AdData(1, "10002", 1, "com.ad.one", "One"), new AdData(2, "10002", 1, "com.ad.two", "Two"));
        boolean[] arrived = new boolean[1];
        DownloadAdsManager ads = new DownloadAdsManager(WALL_SID, app, new AdsListener() {
            public void onAdsError() {
            }

            public void onAdsArrival() {
                arrived[0] = true;
            }
        }, 1);
        ads.requestAds(1);
        Device.idleUntil(() -> arrived[0]);
        assertEquals(1, ads.getAds().size());
    }

    @Test
    public void listenerHolderResetSwapsInDefaultAndReleases() throws Exception {
        // reset on a fresh holder with nothing set must not throw.
        new ListenerHolder().reset();
        ListenerHolder holder = new ListenerHolder();
        EmptyCallback mine = new EmptyCallback() {
        };
        holder.setCallback(mine);
        boolean[] released = new boolean[1];
        holder.setReleasable(() -> released[0] = true);
        // reset must call the releasable and replace the callback with a non-null default that
        // differs from the one set; the private field is read through reflection.
        holder.reset();
        assertTrue(released[0]);
        Field callback = ListenerHolder.class.getDeclaredField("callback");
        callback.setAccessible(true);
        assertNotNull(callback.get(holder));
        assertNotSame(mine, callback.get(holder));
    }
}
