/*
 * Stand-in for the ad library's pre-parse service (an ad service, not rebuilt here): it resolves
 * each install ad to its app and reports the result as DownloadAdsManager listens for it.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.duapps.ad.entity.AdData;

import java.util.List;

public class AdCacheManager {
    private static AdCacheManager instance;
    private final Context context;

    private AdCacheManager(Context context) {
        this.context = context;
    }

    public static synchronized AdCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdCacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Result 1 (parsed) for an ad that names its app, 2 (failed) for one that does not.
     */
    public void cache(List<AdData> ads) {
        for (AdData ad : ads) {
            Intent intent = new Intent("action_notify_preparse_cache_result");
            intent.putExtra("ad_id", ad.id);
            intent.putExtra("parse_result_type", TextUtils.isEmpty(ad.pkg) ? 2 : 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
