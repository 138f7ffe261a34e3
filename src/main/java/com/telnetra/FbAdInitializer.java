package com.telnetra;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.facebook.ads.NativeAd;
import com.facebook.ads.e;
import com.facebook.ads.n;
import com.live.admobcleaner.main;

import java.util.EnumSet;
import java.util.Random;

public class FbAdInitializer {
    Context context;
    int slot;
    public n loader;

    /**
     * The mode and tag arguments and the random values computed here never reach the loader; only
     * id2 and the fixed 10 are used.
     */
    public FbAdInitializer(Context context, int slot, int mode, String id2, String tag) {
        this.context = context;
        int debug= main.x;
        this.slot = slot;
        boolean newInstall=new Random().nextBoolean();
        int iconTypeWeight=new Random().nextInt(3);

            loader =new n(context, id2,10);

    }

    public void start() {
        // Returns without requesting anything below API level 14.
        if (Build.VERSION.SDK_INT < 14) return;
        requestIcon();

    }


    private void requestIcon() {
        if (NativeAdLoader.debug) {
            e.a("e5679359aa25758bc77ba6f9f1223b6b");
            e.a("644108bed0cd2fa98fdb1c6b33ffe18a");


            if (NativeAdLoader.debug) {
                String h = context.getSharedPreferences("FBAdPrefs", Context.MODE_PRIVATE).getString("deviceIdHash", "1");
                e.a(h);
                Log.d("aaa", "h=" + h);
            }
        }

        // These four calls run on every request, whether or not debug is set.
        e.a("e5679359aa25758bc77ba6f9f1223b6b");
                    e.a("2b8467553210b1db58a798f06ffe5575");
                    e.a("84fbd7c06f7b02c4e71f062f4c86bce7");
                    e.a("644108bed0cd2fa98fdb1c6b33ffe18a");


        EnumSet<NativeAd.b> media = EnumSet.of(NativeAd.b.ICON
        );

             loader.a(media);


    }


}
