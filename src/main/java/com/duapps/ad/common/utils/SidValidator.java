package com.duapps.ad.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.duapps.ad.base.AdConfigStore;

/**
 * Checks of sids and of the network.
 */
public class SidValidator {
    /**
     * @throws IllegalArgumentException for a sid of 0 or below
     */
    public static void validate(int sid) {
        if (sid <= 0) {
            throw new IllegalArgumentException("Invalid sid: " + sid);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the sid is blank or names no sid of the ad settings.
     */
    public static boolean isInvalid(Context context, String sid) {
        // Loads the store on first use; "10001" passes only if some settings key starts with
        // "10001.".
        return TextUtils.isEmpty(sid) || !AdConfigStore.getInstance(context).holds(sid);
    }
}
