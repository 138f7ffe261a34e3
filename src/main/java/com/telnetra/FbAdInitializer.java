/*
 * Requests a batch of native ads for one placement through a NativeAdsManager built in the
 * constructor. start() checks the Android version and then calls requestIcon(), which registers
 * test devices and starts the load. No listener is attached here, so callers read the results
 * through the public loader field. Whether the extra test devices are registered depends on the
 * static debug flag of NativeAdLoader.
 */
package com.telnetra;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAdsManager;

import java.util.EnumSet;

public class FbAdInitializer {
    Context context;
    int slot;
    public NativeAdsManager loader;

    /**
     * The mode and tag arguments never reach the loader; only placementId and the fixed 10 are
     * used.
     */
    public FbAdInitializer(Context context, int slot, int mode, String placementId, String tag) {
        this.context = context;
        this.slot = slot;

            // The 10 is the number of ads the manager asks for in one batch.
            loader =new NativeAdsManager(context, placementId,10);

    }

    public void start() {
        // Below API 14 nothing is registered or loaded, and loader stays idle.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) return;
        requestIcon();

    }


    private void requestIcon() {
        if (NativeAdLoader.debug) {
            AdSettings.addTestDevice("e577213a6fa55985412a1794ddce02b6");
            AdSettings.addTestDevice("64f3f9190784e18b3bd74539ee4fcb86");


            if (NativeAdLoader.debug) {
                // A missing preference yields "1", which is still passed to addTestDevice.
                String deviceIdHash = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "1");
                AdSettings.addTestDevice(deviceIdHash);
                Log.d("aaa", "h=" + deviceIdHash);
            }
        }

        // These registrations run whether or not debug is set.
        AdSettings.addTestDevice("e577213a6fa55985412a1794ddce02b6");
                    AdSettings.addTestDevice("2b4536153e63b8ac998775dfd34fef91");
                    AdSettings.addTestDevice("84b5622e7b90f6616dca6ba492216e7a");
                    AdSettings.addTestDevice("64f3f9190784e18b3bd74539ee4fcb86");


        // Only icon images are cached ahead of display.
        EnumSet<NativeAd.MediaCacheFlag> media = EnumSet.of(NativeAd.MediaCacheFlag.ICON
        );

             loader.loadAds(media);


    }


}
