package com.duapps.ad.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad library's settings and records, in SharedPreferences.
 */
public class AdPrefs {
    private static final String NAME = "du_ad_prefs";
    /**
     * 3600000 ms = 60 × 60 × 1000, one hour.
     */
    private static final long DEFAULT_FACEBOOK_CACHE_TIME = 3600000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * How long a loaded Facebook ad may stay in a pool, in ms; one hour unless set.
     */
    public static long getFacebookCacheTime(Context context) {
        return prefs(context).getLong("fb_cache_time", DEFAULT_FACEBOOK_CACHE_TIME);
    }

    /**
     * The time, in seconds, after which the cache update is reported again.
     */
    public static int getExpireTime(Context context) {
        // 0 when never set.
        return prefs(context).getInt("expire_time", 0);
    }

    public static void setExpireTime(Context context, int seconds) {
        // apply writes to disk in the background, but a read right after already sees the new
        // value.
        prefs(context).edit().putInt("expire_time", seconds).apply();
    }

    /**
     * Records when the last refresh succeeded.
     */
    public static void recordRefresh(Context context) {
        prefs(context).edit().putLong("last_refresh", System.currentTimeMillis()).apply();
    }

    /**
     * Counts the ads loaded.
     */
    public static void recordLoad(Context context) {
        SharedPreferences prefs = prefs(context);
        // With no count stored yet, this starts from 0, so the first load stores 1.
        prefs.edit().putInt("load_count", prefs.getInt("load_count", 0) + 1).apply();
    }
}
