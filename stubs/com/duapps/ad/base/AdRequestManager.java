/*
 * Stand-in for the ad library's ad server (an ad service, not rebuilt here): it answers list
 * requests from an inventory that setInventory fills, page by page.
 */
package com.duapps.ad.base;

import android.content.Context;

import com.duapps.ad.entity.AdData;
import com.duapps.ad.entity.AdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdRequestManager {
    private static AdRequestManager instance;
    private final Map<Integer, List<AdData>> inventory = new HashMap<Integer, List<AdData>>();
    private final Map<Integer, Integer> lastPages = new HashMap<Integer, Integer>();

    public static synchronized AdRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdRequestManager();
        }
        return instance;
    }

    /**
     * The ads the server holds for a sid.
     */
    public synchronized void setInventory(int sid, List<AdData> ads) {
        inventory.put(sid, new ArrayList<AdData>(ads));
    }

    /**
     * Answers onStart at once, then, off the caller's thread, a page of {@code count} ads, or
     * onFail when nothing is held for the sid. Refresh type 1 answers the first page, any type
     * above 1 the page after the last one answered for the sid.
     */
    public void pollAds(final int sid, final int type, final RequestCallback<AdModel> callback, final int count) {
        callback.onStart();
        new Thread("AdRequestManager") {
            @Override
            public void run() {
                List<AdData> held;
                int page;
                synchronized (AdRequestManager.this) {
                    held = inventory.get(sid);
                    if (held == null || held.isEmpty()) {
                        callback.onFail(404, "No ads for sid " + sid);
                        return;
                    }
                    Integer last = lastPages.get(sid);
                    page = type > 1 && last != null ? last + 1 : 1;
                    lastPages.put(sid, page);
                }
                AdModel model = new AdModel();
                model.totalCount = held.size();
                model.pageSize = count;
                model.pageNum = page;
                int from = Math.min((page - 1) * count, held.size());
                model.adList = new ArrayList<AdData>(held.subList(from, Math.min(from + count, held.size())));
                callback.onSuccess(200, model);
            }
        }.start();
    }
}
