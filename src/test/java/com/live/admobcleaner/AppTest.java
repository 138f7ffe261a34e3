/*
 * Robolectric tests for the cleaner's helpers: the memory clean and its report, the colour bands
 * for memory amounts, summing cache sizes, formatting sizes, the help screen, the label cache kept
 * in shared preferences, the shake click and the native ad loader. The static helpers process,
 * belowN and packageInfo build the platform objects that the tests pass in. belowN changes the
 * device state: it sets a home app and free memory on the shadows and sets Build.VERSION.SDK_INT
 * to 19 by reflection. MainTest also calls it.
 */
package com.live.admobcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	Application app = RuntimeEnvironment.getApplication();

	static RunningAppProcessInfo process(String name, int importance, String... packages) {
		// The arguments are the process name, pid 1 and the packages that run in that process.
		RunningAppProcessInfo info = new RunningAppProcessInfo(name, 1, packages);
		info.importance = importance;
		return info;
	}

	/** Android below N (SDK 19), with home app com.home and 300 MB free, as the memory clean sees it. */
	static ActivityManager belowN(Application app) {
		ResolveInfo home = new ResolveInfo();
		home.activityInfo = new ActivityInfo();
		home.activityInfo.packageName = "com.home";
		// Resolving the home intent now returns com.home, so the clean can tell which package is
		// the launcher.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
		ActivityManager am = (ActivityManager) app.getSystemService(Activity.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 300 × 1024 × 1024 = 314,572,800 bytes, which fits in an int and is reported as "300MB".
		memory.availMem = 300 * 1024 * 1024;
		shadowOf(am).setMemoryInfo(memory);
		// SDK_INT is a static final field, so it is set by reflection; any code that checks
		// Build.VERSION.SDK_INT then sees 19.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
		return am;
	}

	@Test
	public void freeMemoryStopsOnlyUnprotectedBackgroundPackagesBelowN() {
		// With the default Robolectric activity manager, before belowN sets anything up, the
		// report is empty.
		assertEquals("", CacheCleaner.cleanAndReport(app));
		ActivityManager am = belowN(app);
		// Only com.bg is both cached and neither system nor the home app; com.seen is in the
		// foreground.
		shadowOf(am).setProcesses(Arrays.asList(
				process("com.bg", RunningAppProcessInfo.IMPORTANCE_CACHED, "com.bg"),
				process("system", RunningAppProcessInfo.IMPORTANCE_CACHED, "system"),
				process("com.home", RunningAppProcessInfo.IMPORTANCE_CACHED, "com.home"),
				process("com.seen", RunningAppProcessInfo.IMPORTANCE_FOREGROUND, "com.seen")));
		// The shadow's free memory does not change when packages are stopped, so the values before
		// and after are both 300MB.
		assertEquals("300MB -> 300MB", CacheCleaner.cleanAndReport(app));
		// The shadow records the package of the latest killBackgroundProcesses call.
		assertEquals("com.bg", shadowOf(am).getBackgroundPackage());
	}

	@Test
	public void memoryColorBands() {
		// 40 × 1024 × 1024 = 41,943,040 bytes. The checks that follow sample the bands at this
		// amount, at half of it, at 1, at 0 and below 0.
		int threshold = 40 * 1024 * 1024;
		assertEquals("#ff3838", CacheCleaner.memoryToColor(threshold));
		assertEquals("#ff7f1c", CacheCleaner.memoryToColor(threshold / 2));
		assertEquals("#ffc600", CacheCleaner.memoryToColor(1));
		assertEquals("#c1d566", CacheCleaner.memoryToColor(0));
		assertEquals("#00ff00", CacheCleaner.memoryToColor(-1));
	}

	@Test
	public void cacheSizeSumsPackagesCountingSmallCachesAsZero() throws Exception {
		Device.addApp("com.example.big", "Big", 5000000);
		Device.addApp("com.example.tiny", "Tiny", 25 * 1024);
		// 25 × 1024 = 25,600 bytes counts as zero, while 25,601 counts in full: 5,000,000 + 25,601
		// = 5,025,601.
		Device.addApp("com.example.some", "Some", 25 * 1024 + 1);
		// An array holds the result because a lambda can only write into an effectively final
		// variable.
		final long[] total = new long[1];
		// The size count runs on another thread while Device.runOffMain idles the main looper, so
		// answers posted to the main looper can reach it.
		Device.runOffMain(() -> {
			try {
				total[0] = notifyAlarm.computeCacheSize(app);
			} catch (NoSuchMethodException e) {
				// NoSuchMethodException is checked, so it is wrapped in an AssertionError, which
				// makes the test fail.
				throw new AssertionError(e);
			}
		});
		assertEquals(5000000 + 25 * 1024 + 1, total[0]);

		// Where the size call is refused, as from Android 8 on, the package still counts as done.
		CountDownLatch latch = new CountDownLatch(1);
		// The size call is this class's getPackageSizeInfo, which always throws.
		Method refused = AppTest.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
		// run() is called directly, so the thread's work runs on the test thread. The latch starts
		// at 1, so a count of 0 afterwards shows it was counted down despite the throw.
		new notifyAlarm.PackageSizeThread(packageInfo("com.x", "X"), app.getPackageManager(), latch, refused,
				new notifyAlarm.CacheSizeHolder()).run();
		assertEquals(0, latch.getCount());
	}

	/**
	 * getMethod finds this only because it is public and has the same name and parameter types.
	 * Because it is static, Method.invoke ignores the object it is called on.
	 */
	public static void getPackageSizeInfo(String packageName, IPackageStatsObserver observer) {
		throw new UnsupportedOperationException("getPackageSizeInfo is refused");
	}

	@Test
	public void formatSizeUnitsAndRounding() {
		// 1023 bytes, under 1 KB, gives "0"; from 1 KB the long form shows two decimals and the
		// short form fewer.
		assertEquals("0", notifyAlarm.formatSize(1023, false));
		assertEquals("1.00KB", notifyAlarm.formatSize(1024, false));
		assertEquals("1KB", notifyAlarm.formatSize(1024, true));
		// 1000 × 1024 = 1,024,000 bytes is already given in MB, as 0.9765… rounded to 0.98.
		assertEquals("0.98MB", notifyAlarm.formatSize(1000 * 1024, false));
		// 5,000,000 / 1,048,576 = 4.768, so "4.77" in long form and "4.8" in short form.
		assertEquals("4.77MB", notifyAlarm.formatSize(5000000, false));
		assertEquals("4.8MB", notifyAlarm.formatSize(5000000, true));
		assertEquals("50MB", notifyAlarm.formatSize(50 * 1024 * 1024, true));
		// At 500 MB even the long form drops the decimals.
		assertEquals("500MB", notifyAlarm.formatSize(500 * 1024 * 1024, false));
		// 3L keeps the product a long: 3 × 1024³ = 3,221,225,472, which is more than
		// Integer.MAX_VALUE.
		assertEquals("3.00GB", notifyAlarm.formatSize(3L * 1024 * 1024 * 1024, false));
	}

	@Test
	public void helpShowsAdChoicesLinkAndCloses() {
		help activity = Robolectric.setupActivity(help.class);
		// The text is cast to Spanned so its URLSpan link can be read.
		Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.fbad)).getText();
		URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
		assertEquals("http://m.facebook.com/ads/ad_choices", links[0].getURL());
		activity.findViewById(R.id.button1).performClick();
		assertTrue(activity.isFinishing());
	}

	static PackageInfo packageInfo(String name, CharSequence label) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		info.applicationInfo = new ApplicationInfo();
		// loadLabel returns nonLocalizedLabel when it is set, so no resources are needed.
		info.applicationInfo.nonLocalizedLabel = label;
		return info;
	}

	@Test
	public void labelCacheKeepsLooksUpAndSkipsBadEntries() {
		SharedPreferences prefs = app.getSharedPreferences("appinfocache", 0);
		// Entries are split on ";;;;" and each entry into package and label on ";:;". "broken" has
		// no separator and com.b has a blank label, so only com.a and com.old are kept.
		prefs.edit().putString("appinfocache", "com.a;:;Alpha;;;;broken;;;;com.b;:; ;;;;com.old;:;Old;;;;").commit();
		AppLabelCache cache = new AppLabelCache(app, prefs);
		assertEquals(new HashSet<>(Arrays.asList("com.a", "com.old")), cache.labelCache.keySet());
		// A cached label takes precedence over the package's current label, "Changed".
		assertEquals("Alpha", cache.getLabel("com.a", packageInfo("com.a", "Changed")));
		assertEquals("Gamma", cache.getLabel("com.c", packageInfo("com.c", "Gamma")));
		// A styled label comes back as the plain string "Styled".
		assertEquals("Styled", cache.getLabel("com.s", packageInfo("com.s", Html.fromHtml("<b>Styled</b>"))));
		cache.getLabel("com.d", packageInfo("com.d", " "));
		cache.save();
		AppLabelCache reread = new AppLabelCache(app, prefs);
		// After save, com.old, which was loaded but never asked for, is gone, and the blank com.d
		// was never kept.
		assertEquals(new HashSet<>(Arrays.asList("com.a", "com.c", "com.s")), reread.labelCache.keySet());
		assertEquals("Gamma", reread.labelCache.get("com.c"));
	}

	@Test
	public void shakeClickRunsListenerWhenAnimationEnds() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View view = new View(activity);
		activity.setContentView(view);
		final View[] clicked = new View[1];
		AnimationUtil.setShakeClickListener(activity, view, v -> clicked[0] = v);
		view.performClick();
		// The listener does not run at the click itself.
		assertNull(clicked[0]);
		// One second of looper time lets the animation finish, which then calls the listener with
		// the view.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertSame(view, clicked[0]);
	}

	@Test
	public void nativeAdLoaderKeepsLoadedAdOnlyForPlacementId() {
		com.telnetra.NativeAdLoader loader = new com.telnetra.NativeAdLoader(app, 0, 0, "placement", "test", null);
		com.telnetra.NativeAdLoader blank = new com.telnetra.NativeAdLoader(app, 0, 0, "", "test", null);
		// com.telnetra.NativeAdLoader is loaded twice: once with the id "placement" and once with
		// an empty id.
		loader.start();
		blank.start();
		assertNull(loader.getLoadedAd());
		shadowOf(Looper.getMainLooper()).idle();
		// The loaded ad only appears once the main looper has run the work that start posted.
		assertNotNull(loader.getLoadedAd());
		assertNull(blank.getLoadedAd());
	}
}
