package com.live.admobcleaner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The Robolectric device the tests and the start command run on: installed apps with cache, and
 * waits that let the main looper answer background threads.
 */
public class Device {
	public static void addApp(String packageName, String label, long cacheSize) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		// The shadow answers package size requests for this package with these stats.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
	}

	/** Idles the main looper until the condition holds, for 10 s at most. */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The timeout is checked before each idle, so a condition that already holds returns at
		// once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			// The 5 ms pause lets the background threads post their next work instead of this loop
			// spinning.
			Thread.sleep(5);
		}
	}

	/** Runs the work on another thread while the main looper answers it. */
	public static void runOffMain(Runnable work) throws Exception {
		final Thread thread = new Thread(work);
		thread.start();
		// Returns once the thread has ended, or fails after 10 s.
		idleUntil(() -> !thread.isAlive());
	}
}
