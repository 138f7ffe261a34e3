/*
 * Caches application labels by package name in SharedPreferences under the key "appinfocache". The
 * constructor parses the stored string into labelCache. getLabel answers from that map or loads
 * the label from the PackageManager, and records each label it returns in pendingLabels. save
 * writes only the pending entries back, so stored labels not looked up since construction are
 * dropped.
 */
package com.live.admobcleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.util.HashMap;

public class AppLabelCache {
	
	/* label cache usage */
	HashMap<String, String> labelCache = new HashMap<String, String>();
	/**
	 * Labels handed out since construction; these, not labelCache, are what save persists.
	 */
	HashMap<String, String> pendingLabels = new HashMap<String, String>();

	Context context;
	SharedPreferences prefs;
	
	AppLabelCache(Context context, SharedPreferences prefs) {
		this.context = context;
		this.prefs = prefs;
		try {
			// The stored format is name;:;label entries, each ending in ;;;;. For example,
			// "a;:;A;;;;b;:;B;;;;" splits into "a;:;A" and "b;:;B". An empty string yields one
			// empty item with no index 1, and that exception is caught per item.
			String[] cache = prefs.getString("appinfocache", "").split(";;;;");
			for (String item : cache) {
				try{
					String[] split = item.split( ";:;" );
					String name = split[0];
					String label = split[1];
					if (isNotBlank(name) && isNotBlank(label))
						labelCache.put(name, label);
				}catch(Exception e){e.printStackTrace();}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static boolean isNotBlank(String str) {
		return str != null && !str.trim().equals("");
	}

	synchronized void putPending(String name, String label) {
		pendingLabels.put(name, label);
	}
	
	/**
	 * Returns "" when either argument is null or applicationInfo is null. A blank loaded label is
	 * still returned but is not recorded.
	 */
	String getLabel(String packageName, PackageInfo info) {
		String result = "";
		if (packageName == null || info == null)
			return result;
		String cached = labelCache.get(packageName);
		if (cached != null) {
			result = cached;
			putPending(packageName, cached);
			return result;
		}
		if (info.applicationInfo != null) {
			result = info.applicationInfo.loadLabel(context.getPackageManager()).toString();
			if (isNotBlank(packageName) && isNotBlank(result))
				putPending(packageName, result);
		}
		return result;
	}

	public void save() {
		StringBuffer sb = new StringBuffer();
		int count = 0;
		for (String name : pendingLabels.keySet()) {
			try {
				if (!isNotBlank(name))
					continue;
				String label = pendingLabels.get(name);
				if (!isNotBlank(label))
					continue;
				count++;
				sb.append( name + ";:;" + label + ";;;;" );
			}catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		// Overwrites the whole stored string, so an empty pendingLabels clears the cache.
		prefs.edit().putString("appinfocache", sb.toString()).apply();
	}
}
