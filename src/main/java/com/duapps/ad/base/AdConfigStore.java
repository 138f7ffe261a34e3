/*
 * Reads the bundled ad settings into a Properties table and answers lookups by sid: the placement
 * ids split from a comma list, the ad unit id, and whether any key starts with the sid and a dot.
 * The only way to build it is getInstance, which creates one instance and keeps it in a static
 * field. A missing or unreadable file is logged and leaves the table empty, so lookups then return
 * an empty list, null or false.
 */
package com.duapps.ad.base;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The ad settings that ship with the app (assets/ad_config.properties): for each sid, the Facebook
 * placement ids of its interstitials ("sid.fbids", comma separated) and its native ad unit
 * ("sid.adunit").
 */
public class AdConfigStore {
    private static final String FILE = "ad_config.properties";
    private static AdConfigStore instance;
    private final Properties config = new Properties();

    private AdConfigStore(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE);
            try {
                config.load(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            AdLog.e("AdConfigStore", "No ad settings: " + e);
        }
    }

    public static synchronized AdConfigStore getInstance(Context context) {
        if (instance == null) {
            // The application context is used, so the kept instance does not hold on to the
            // caller's context.
            instance = new AdConfigStore(context.getApplicationContext());
        }
        return instance;
    }

    public List<String> getPlacementIds(int sid) {
        List<String> ids = new ArrayList<String>();
        // With no key, the default "" splits into one empty token, which the blank check drops;
        // "a, ,b" yields [a, b].
        for (String id : config.getProperty(sid + ".fbids", "").split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    public String getAdUnitId(int sid) {
        return config.getProperty(sid + ".adunit");
    }

    /**
     * Whether the settings name this sid.
     */
    public boolean holds(String sid) {
        for (String key : config.stringPropertyNames()) {
            // The trailing dot keeps sid "1" from matching a key such as "10001.adunit".
            if (key.startsWith(sid + ".")) {
                return true;
            }
        }
        return false;
    }
}
