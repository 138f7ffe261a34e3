/*
 * Frees memory by stopping other apps' packages and reports the result as text; it also maps byte
 * counts to HTML colors and reads string resources from the framework or the settings app.
 * cleanAndReport picks a strategy by SDK level: from Android N up it returns an empty string, from
 * KITKAT_WATCH it goes through every listed app process, and below that only service-level and
 * lower-importance processes. Both cleaning paths spare whitelisted names and the current
 * launcher, read available memory before and after, and format both figures through
 * notifyAlarm.formatSize.
 */
package com.live.admobcleaner;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * For early Android versions, we will kill process to free memory
 */
public class CacheCleaner {
	/**
	 * Epoch milliseconds of the latest clean; -1 until either cleaning path runs, and stamped
	 * before any process is touched.
	 */
	static long lastCleanTime = -1;
	/**
	 * Matched as whole strings through contains, so an entry covers only that exact process or
	 * package name, not names that start with it.
	 */
	static ArrayList<String> whiteList = new ArrayList<String>();

	static {
		whiteList.add("com.android.inputmethod");
		whiteList.add("system");
		whiteList.add("com.android.phone");
		whiteList.add("android.process.acore");
		whiteList.add("com.android.alarmclock");
		whiteList.add("android.process.media");
		whiteList.add("com.android.bluetooth");
		whiteList.add("com.android.inputmethod");
		whiteList.add("com.sec.android.widgetapp.favoriteswidget");
		whiteList.add("com.live.admobcleaner");
	}

	/**
	 * Protected when the process name is whitelisted or any hosted package is the launcher; one
	 * launcher package in pkgList shields every package sharing that process.
	 */
	private static boolean isProtectedProcess(
			RunningAppProcessInfo processInfo, String launcherPackage) {
		if (processInfo.processName != null
				&& (whiteList.contains(processInfo.processName))) {
			return true;
		}

		if (processInfo.pkgList != null) {
			for (String pkg : processInfo.pkgList) {
				if (pkg != null && pkg.equals(launcherPackage)) {
					return true;
				}
			}
		}

		return false;
	}

	private static boolean isProtectedPackage(String pkg, String launcherPackage) {
		if (whiteList.contains(pkg)) {
			return true;
		}
		if (pkg != null && pkg.equals(launcherPackage)) {
			return true;
		}
		return false;
	}

	/**
	 * Resolves the activity answering a MAIN intent in the HOME category and returns its package
	 * as the launcher to spare.
	 */
	private static String getHomePackageName(Context c) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final PackageManager packageManager = c.getPackageManager();
		ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
		return resolveInfo.activityInfo.packageName;
	}
	
	public static long getAvailableMemory(ActivityManager am){
		long availMem = 0;
		try {
			MemoryInfo mi = new MemoryInfo();
			am.getMemoryInfo(mi);
			availMem = mi.availMem;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return availMem;
	}
	
	static String cleanAndReport(Context c) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            return "";
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH)
        {
            return cleanAllProcesses(c);
        }
        else
        {
            return cleanRunningProcesses(c);
        }
	}

	/**
	 * Kill all unprotected processes
	 */
	static String cleanAllProcesses(Context c) {
		lastCleanTime = System.currentTimeMillis();
		List<AndroidAppProcess> processList;
		String homePackageName = getHomePackageName(c);
		ActivityManager activityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);

		long memBefore = getAvailableMemory(activityManager);
		// The list comes from the AndroidProcesses library, and entries are judged by package name
		// only, with no importance check.
		processList = com.jaredrummler.android.processes.AndroidProcesses.getRunningAppProcesses();
		for (AndroidAppProcess processInfo : processList) {
			if (processInfo != null && processInfo.getPackageName() != null) {
				try {
					if (!isProtectedPackage(processInfo.getPackageName(),
							homePackageName)) {
						activityManager.restartPackage(processInfo.getPackageName());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		long memAfter = getAvailableMemory(activityManager);
		
		String freed  = notifyAlarm.formatSize(memAfter - memBefore,false);
		String before = notifyAlarm.formatSize(memBefore,false);
		String later  = notifyAlarm.formatSize(memAfter,false);
		
		// Only a rise in available memory shows the before value, e.g. 300 MiB before and 350 MiB
		// after gives "300MB -> 350MB"; a drop or no change repeats the after value on both sides.
		if((memAfter - memBefore) > 0){
			Log.d("ppp","***************************Free mem:"+ freed);
			return before + " -> "+ later;
		}
		else
		{
			return later + " -> "+ later;
		}
	}
	
	/**
	 * Kill only service and background processes
	 */
	static String cleanRunningProcesses(Context c) {
		lastCleanTime = System.currentTimeMillis();
		List<RunningAppProcessInfo> processes;
		String homePackageName = getHomePackageName(c);
		ActivityManager activityManager = (ActivityManager) c
				.getSystemService(Context.ACTIVITY_SERVICE);

		long memBefore = getAvailableMemory(activityManager);
		processes = activityManager.getRunningAppProcesses();
		int cnt = 0;
		
		for (RunningAppProcessInfo processInfo : processes) {
			// Larger importance numbers mean less important processes, so >= IMPORTANCE_SERVICE
			// keeps service, background and empty processes and leaves foreground, visible and
			// perceptible ones alone.
			if (processInfo != null && processInfo.processName != null
					&& processInfo.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE
					&& !isProtectedProcess(processInfo, homePackageName)) {
				if(processInfo.pkgList != null){
					for (String pkg : processInfo.pkgList) {
						try {
							activityManager.restartPackage(pkg);
							cnt++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				else{
					String pkgs[] = processInfo.pkgList;
					if (pkgs != null) {
						for(String pkg :pkgs){
							
						}
					}
				}
			}
		}
		long memAfter = getAvailableMemory(activityManager);
		
		String freed  = notifyAlarm.formatSize(memAfter - memBefore,false);
		String before = notifyAlarm.formatSize(memBefore,false);
		String later  = notifyAlarm.formatSize(memAfter,false);
		
		if((memAfter - memBefore) > 0){
			Log.d("ppp","***************************Free mem:"+ freed);
			return before + " -> "+ later;
		}
		else
		{
			return later + " -> "+ later;
		}
	}

	/**
	 * Level at or above which memoryToColor uses its fixed top color; rewritten on every call, 40
	 * MiB above GINGERBREAD_MR1 and 15 MiB at or below it.
	 */
	private static int memThreshold = 40 * 1024 * 1024;
	public static String memoryToColor(long mem) {
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1){
			memThreshold = 40 * 1024 * 1024;
		}
		else{
			memThreshold = 15 * 1024 * 1024;
		}
		
		String colorStr = null;
		
		// Four bands: at or over the threshold one fixed color, between zero and the threshold a
		// computed blend, exactly zero another fixed color, negative input a third.
		if (mem >= memThreshold) {
			colorStr = new StringBuilder("#").append(Integer.toHexString(0xff3838)).toString();
		}
		else if (mem > 0) {
			// Fade from amber towards red as the size approaches the threshold
			double rate = mem / ((double) memThreshold);
			// Red stays 255, green falls from 198 toward 56 and blue rises from 0 toward 56; with
			// a 40 MiB threshold and 20 MiB input, rate 0.5 gives r 255, g 127, b 28, so
			// "#ff7f1c".
			int r = (255 + (int) (0 * rate) + 512) % 256;
			int g = (198 + (int) (-142 * rate) + 512) % 256;
			int b = ((int) (rate * 56) + 0 + 512) % 256;
			int c = (r << 16) | (g << 8) | b;
			colorStr = new StringBuilder("#").append(Integer.toHexString(c)).toString();
		}
		else if(mem == 0)
		{
			colorStr = new StringBuilder("#").append(Integer.toHexString(0xc1d566)).toString();
		}
		else{
			colorStr = "#00ff00";
		}
		
		return colorStr;
	}
	
	public static String colorizeText(long mem, String text) {
		String colorStr = memoryToColor(mem);
		return "<font color='" + colorStr + "'>" + text + "</font>";
	}

	public static CharSequence buildHtmlLine(String title, String usage,
			String unit, String color) {
		return Html.fromHtml(title + "<font color='" + color + "'>" + usage
				+ "</font>");
	}
	
     public static String getSystemString(Context c, String strName, int defId){
    	String value = null;
    	try {
    		Resources r = Resources.getSystem();
			// getIdentifier returns 0 for an unknown name and getString(0) then throws, so a
			// missing name lands in the catch and falls back to the app's defId text.
			value = c.getString(r.getIdentifier(strName, "string", "android"));
		} catch (Exception e) {
			e.printStackTrace();
			value = c.getText(defId).toString();
		}
    	return value;
    }
    
    public static String getSettingsString(Context c, String strName, int defId){
    	String value = null;
    	try {
    		// A package context for the settings app exposes its resources; if the app or the name
    		// is absent, the catch returns defId's text.
    		Context cx = c.createPackageContext("com.android.settings",
    				Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
    		Resources r = cx.getResources();
    		value = r.getString(r.getIdentifier(strName, "string", "com.android.settings"));
		} catch (Exception e) {
			e.printStackTrace();
			value = c.getText(defId).toString();
		}
    	return value;
    }


	public static String getSettingsStringOrNull(Context c, String strName) {
		String value = null;
		try {
			Context cx = c.createPackageContext("com.android.settings",
					Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
			Resources r = cx.getResources();
			value = r.getString(r.getIdentifier(strName, "string", "com.android.settings"));
		} catch (Exception e) {
			e.printStackTrace();
			value = null;
		}
		return value;
	}
}
