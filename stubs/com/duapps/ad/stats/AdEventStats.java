/*
 * Stand-in for the ad library's event stats service (an ad service, not rebuilt here): it logs
 * each event through AdLog instead of sending it.
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;

public class AdEventStats {
    private static final String TAG = "AdEventStats";

    public static void reportClick(Context context, int sid, String extraInfo) {
        AdLog.d(TAG, "click sid=" + sid + " " + extraInfo);
    }

    public static void reportShow(Context context, int sid, String extraInfo) {
        AdLog.d(TAG, "show sid=" + sid + " " + extraInfo);
    }

    public static void reportCacheUpdate(Context context, int sid, String placementIds, String extraInfo) {
        AdLog.d(TAG, "cache update sid=" + sid + " ids=" + placementIds + " " + extraInfo);
    }
}
