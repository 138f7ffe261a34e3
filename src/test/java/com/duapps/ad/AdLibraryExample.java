/*
 * Drives the ad library end to end on Robolectric and prints what happens: it seeds the request
 * manager with two list ads for the wall sid, fills an interstitial pool and takes one ad from it,
 * then starts an offer wall, lets it load, calls loadAds and destroys it. The loads answer through
 * the main looper, so each step that needs their results calls waitForAds first.
 */
package com.duapps.ad;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.duapps.ad.base.AdRequestManager;
import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.base.AdItem;
import com.duapps.ad.interstitial.cache.InterstitialCacheManager;
import com.duapps.ad.offerwall.OfferWallPresenter;
import com.duapps.ad.offerwall.ui.OfferWallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The ad library example of the README, run on Robolectric: mvn -B test -Dtest=AdLibraryExample.
 * Left out of the normal test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLibraryExample {
    /** Lets the main looper answer the loads, as a running app does by itself. */
    static void waitForAds() throws InterruptedException {
        // 20 rounds of 50 ms, about one second of looper time in all, with a 10 ms real pause
        // between rounds.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // sids 10001 (interstitials) and 10002 (offer wall) are in assets/ad_config.properties
        AdRequestManager.getInstance(context).setInventory(10002, Arrays.asList(
                new AdData(1, "10002", 1, "com.example.game", "A game"),
                new AdData(2, "10002", 2, "com.example.radio", "A radio")));

        InterstitialCacheManager pool = new InterstitialCacheManager(context, 10001, 0, 2, "example");
        pool.setNotifyEnabled(true);
        waitForAds();
        System.out.println("interstitials ready: " + pool.getAvailableCount());
        AdItem interstitial = (AdItem) pool.getAd();
        // A null view is passed because the test has no screen.
        interstitial.registerView(null);
        System.out.println("shown: " + interstitial.getNetworkName());

        // The view only prints each call, so the output shows which screen states the presenter
        // reaches.
        OfferWallPresenter wall = new OfferWallPresenter(10002, new OfferWallView() {
            public void showLoading(boolean enabled) {
                System.out.println("loading");
            }

            public void showEmptyView() {
                System.out.println("no more ads");
            }

            public void showAds(List<AdItem> ads) {
                for (AdItem ad : ads) {
                    System.out.println("ad: " + ad.getTitle());
                }
            }

            public void showNativeAds(List<AdItem> ads) {
                System.out.println("native ads: " + ads.size());
            }

            public void onLoadSuccess(boolean enabled, long latency) {
                System.out.println("loaded in " + latency + " ms");
            }

            public void onLoadError(boolean enabled, int errorId, long latency) {
                System.out.println("error " + errorId);
            }

            public void onFallbackShown(int fallbackId, long latency) {
                System.out.println("fallback " + fallbackId);
            }
        }, context);
        // start makes the first request; after the wait, loadAds is called with 2 and destroy
        // follows with no further wait.
        wall.start();
        waitForAds();
        wall.loadAds(2);
        wall.destroy();
    }
}
