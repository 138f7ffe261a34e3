/*
 * Returns a new list of the ads whose package the PackageManager cannot find; an ad with a null
 * pkg is kept, and the input list is not changed.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.content.pm.PackageManager;

import com.duapps.ad.entity.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * Drops the ads whose app is already installed.
 */
public class AdDataFilter {
    public static List<AdData> filter(Context context, List<AdData> ads) {
        List<AdData> result = new ArrayList<AdData>();
        PackageManager pm = context.getPackageManager();
        for (AdData ad : ads) {
            try {
                if (ad.pkg != null) {
                    // If this returns normally the app is installed, so continue skips the add;
                    // NameNotFoundException falls through to it.
                    pm.getPackageInfo(ad.pkg, 0);
                    continue;
                }
            } catch (PackageManager.NameNotFoundException notInstalled) {
            }
            result.add(ad);
        }
        return result;
    }
}
