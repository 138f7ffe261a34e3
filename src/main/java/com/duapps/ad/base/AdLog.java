/*
 * Static wrappers over android.util.Log: isDebug checks the "DuAd" tag, while d, e and log write
 * under the caller's tag, with log at info level.
 */
package com.duapps.ad.base;

import android.util.Log;

/**
 * The ad library's log, over android.util.Log.
 */
public class AdLog {
    private static final String TAG = "DuAd";

    public static boolean isDebug() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
