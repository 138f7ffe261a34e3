/*
 * Stand-in for the ad library's stats service (an ad service, not rebuilt here): it logs each
 * report through AdLog instead of sending it.
 */
package com.duapps.ad.stats;

import android.content.Context;

import com.duapps.ad.base.AdLog;

public class StatsReporter {
    private static final String TAG = "StatsReporter";

    public static void report(Context context, String result, int sid) {
        AdLog.d(TAG, "poll sid=" + sid + " result=" + result);
    }

    public static void report(Context context, int sid, int code, long latency) {
        AdLog.d(TAG, "load sid=" + sid + " code=" + code + " latency=" + latency);
    }

    public static void reportNoAds(Context context, int sid) {
        AdLog.d(TAG, "no ads sid=" + sid);
    }
}
