/*
 * Holds one application's package name, label, icon, cache size and ApplicationInfo, with a
 * display string for the size built once in the constructor.
 */
package com.live.admobcleaner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public class AppCacheInfo {
	String packageName;
	Drawable icon;
	String label;
	long size;
	public String getPackageName() {
		return packageName;
	}
	public String getLabel() {
		return label;
	}

	public AppCacheInfo(Context context, String packageName, long size, Drawable icon, String label, ApplicationInfo info) {
		this.packageName = packageName;
		this.size = size;
		// Only a positive size is passed to notifyAlarm.formatSize; zero or a negative size is
		// shown as the text "0".
		if (size > 0)
			this.sizeText = notifyAlarm.formatSize(size, false);
		else this.sizeText = "0";
		this.icon = icon;
		this.label = label;
		this.appInfo = info;
	}
	public long getSize() {
		return size;
	}
	String sizeText;
	ApplicationInfo appInfo;
	public String getSizeText() {
		return sizeText;
	}
	public Drawable getIcon() {
		return icon;
	}
}
