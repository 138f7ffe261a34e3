/*
 * Loads a single native ad for one placement and keeps it once the SDK reports success. start()
 * checks the Android version and calls loadAd(), which creates a fresh NativeAd, attaches a
 * listener and sends the request. The listener stores the ad in loadedAd only when it is the
 * current nativeAd. getLoadedAd() hands that ad out and sets adState to 5. The static debug flag,
 * which FbAdInitializer also reads, decides whether test devices are registered.
 */
package com.telnetra;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;

import java.util.EnumSet;

public class NativeAdLoader {
    String tag;
    Context context;
    int slot;
    String placementId;
    int mode;
    int adState;
    /**
     * Shared by both loaders; when true, test devices are registered before each load.
     */
    static boolean debug;
    NativeAd nativeAd;

    private NativeAd loadedAd;

    public NativeAdLoader(Context context, int slot, int mode, String placementId, String tag, String id3) {
        this.context = context;
        this.slot = slot;
        this.mode = mode;
        this.placementId = placementId;
        this.tag = tag;
    }


    public void start() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            return;

        loadAd();

    }

    public NativeAd getLoadedAd() {
        if (loadedAd != null) {
            // adState changes only here; a null return leaves it at its previous value.
            adState = 5;
            return loadedAd;
        }

        return null;
    }

    private void loadAd() {
        if(debug)
		{
			AdSettings.addTestDevice("e577213a6fa55985412a1794ddce02b6");
			if(debug)
			{
				String deviceIdHash = context.getSharedPreferences("FBAdPrefs",Context.MODE_PRIVATE).getString("deviceIdHash","1");
				AdSettings.addTestDevice(deviceIdHash);
				Log.d("aaa","h="+deviceIdHash);
			}
		}

        // Each call replaces nativeAd, so any callback still pending for an earlier instance
        // refers to an object that is no longer current.
        nativeAd=new NativeAd(context, placementId);

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                // Native ad failed to load
                Log.d("aaa ", "fb native error" + error.getErrorCode()+error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A reference check drops callbacks for an ad that a later loadAd() has replaced,
                // so loadedAd comes only from the latest request.
                if(ad==nativeAd)
                {
                    loadedAd=nativeAd;
                    Log.d("aaa ", "fbNativeAd1 loaded");
                }

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

        });
        EnumSet<NativeAd.MediaCacheFlag> media = EnumSet.of(NativeAd.MediaCacheFlag.ICON
        );

        // request an ad
        nativeAd.loadAd(media);
    }

}
