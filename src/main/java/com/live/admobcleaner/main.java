/*
 * Builds the main screen in code: a ListView whose header, chosen by the saved theme, holds the
 * total, a progress pin and four buttons, and whose rows come from a background scan of each
 * installed package's cache size. The scan posts progress and its result through runOnUiThread,
 * stores the total and its time in the "set" preferences, and sorts the apps largest first before
 * showApps binds them. The "theme" and "time" keys drive the theme cycle and which notification
 * alarm is scheduled; opening with the "cleaned" extra swaps in the result header.
 */
package com.live.admobcleaner;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.android.pinprogress.PinProgressButton;
import com.telnetra.FbAdInitializer;
import com.telnetra.NativeAdLoader;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * The app's start: lists the installed apps that hold cache with their total, and offers the
 * clean, theme, help and notification buttons.
 */
public class main extends Activity {
	/**
	 * Six hours in ms (6 × 3,600,000): the default reminder interval, and the value "time" holds
	 * when the ongoing mode is off.
	 */
	static final long REMINDER_TIME = 21600000L;
	/**
	 * Indexed by the saved "theme" int, which the theme button keeps inside the array by stepping
	 * it modulo the length: 0, 1, 2, 0.
	 */
	static final ThemeConfig[] THEMES = { ThemeConfig.blueTheme, ThemeConfig.darkTheme, ThemeConfig.lightTheme };

	SharedPreferences settings;
	ThemeConfig theme;
	View header;
	PinProgressButton progress;
	List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	SimpleAdapter adapter;
	NativeAdLoader nativeAdLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		settings = getSharedPreferences("set", MODE_PRIVATE);
		theme = THEMES[settings.getInt("theme", 0)];
		ListView list = new ListView(this);
		list.setBackgroundColor(Color.parseColor(theme.backgroundHex));
		// Service reopens main with "cleaned" after clearing: the result header shows what was freed.
		boolean cleaned = getIntent().getBooleanExtra("cleaned", false);
		header = getLayoutInflater().inflate(cleaned ? theme.resultLayout : theme.headLayout, list, false);
		// Added as a non-selectable header, so adapter rows start at list position 1.
		list.addHeaderView(header, null, false);
		adapter = new SimpleAdapter(this, rows, theme.itemLayout, new String[] { "icon", "label", "size" },
				new int[] { R.id.icon, R.id.label, R.id.size });
		adapter.setViewBinder(new CacheViewBinder());
		list.setAdapter(adapter);
		setContentView(list);

		int textColor = Color.parseColor(theme.textHex);
		((TextView) header.findViewById(R.id.total)).setTextColor(textColor);
		if (cleaned) {
			((ImageView) header.findViewById(R.id.cleanedIcon)).setImageResource(theme.cleanedIcon);
			TextView result = (TextView) header.findViewById(R.id.result);
			result.setTextColor(textColor);
			result.setText(CacheCleaner.cleanAndReport(this));
		}
		progress = (PinProgressButton) header.findViewById(R.id.progress);
		setButton(R.id.clean, theme.deleteIcon, new OnClickListener() {
			public void onClick(View v) {
				clean();
			}
		});
		setButton(R.id.theme, theme.colorIcon, new OnClickListener() {
			public void onClick(View v) {
				// commit writes synchronously, so the recreated activity reads the new index.
				settings.edit().putInt("theme", (settings.getInt("theme", 0) + 1) % THEMES.length).commit();
				recreate();
			}
		});
		setButton(R.id.help, theme.infoIcon, new OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(main.this, help.class));
			}
		});
		setButton(R.id.notify, theme.settingsIcon, new OnClickListener() {
			public void onClick(View v) {
				switchNotifications();
			}
		});
		// Runs on every create with the saved mode; scheduleNotifications cancels first, so the
		// repeating alarm is replaced, not doubled.
		scheduleNotifications(settings.getLong("time", REMINDER_TIME));

		// Started before the scan, so showApps, which runs when the scan ends, can check whether
		// an ad has loaded by then.
		nativeAdLoader = new NativeAdLoader(this, 0, 0, getString(R.string.fb_native_id), "main", null);
		nativeAdLoader.start();
		new FbAdInitializer(this, 0, 0, getString(R.string.fb_native_manager_id), "main").start();
		scan();
	}

	void setButton(int id, int icon, OnClickListener listener) {
		Button button = (Button) header.findViewById(id);
		button.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
		AnimationUtil.setShakeClickListener(this, button, listener);
	}

	/**
	 * Clearing goes through the accessibility Service, so without it the user is sent to turn it
	 * on.
	 */
	void clean() {
		if (isServiceEnabled()) {
			Service.startScan();
			startActivity(new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
		}
	}

	boolean isServiceEnabled() {
		// The setting is a colon-separated list of flattened component names, or null when none is
		// enabled; each entry is compared with this app's Service.
		String enabled = Settings.Secure.getString(getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
		ComponentName service = new ComponentName(this, Service.class);
		if (enabled != null)
			for (String name : enabled.split(":"))
				if (service.equals(ComponentName.unflattenFromString(name)))
					return true;
		return false;
	}

	/**
	 * Switches between the cache reminder every 6 hours and the ongoing notification (-2).
	 */
	void switchNotifications() {
		long time = settings.getLong("time", REMINDER_TIME);
		if (time == -2)
			notifyAlarm.stopUpdates(this);
		// Flips the mode: -2 becomes REMINDER_TIME and any other value becomes -2, e.g. 21600000
		// turns into -2; leaving -2 stops the update alarm first.
		time = time == -2 ? REMINDER_TIME : -2;
		settings.edit().putLong("time", time).commit();
		scheduleNotifications(time);
	}

	void scheduleNotifications(long time) {
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The same request code, intent and flags on each call yield a PendingIntent matching the
		// one set earlier, so cancel removes it.
		PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, notifyAlarm.class), 0);
		alarmManager.cancel(reminder);
		// A positive time repeats the reminder broadcast at that interval on the RTC clock, which
		// does not wake the device; -2 hands off to notifyAlarm's update alarm; any other value
		// leaves nothing scheduled.
		if (time > 0)
			alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + time, time, reminder);
		else if (time == -2)
			notifyAlarm.scheduleUpdateAlarm(this);
	}

	/**
	 * Asks each installed package's cache size the way notifyAlarm does, one package at a time,
	 * off the UI thread.
	 */
	void scan() {
		new Thread() {
			@Override
			public void run() {
				PackageManager pm = getPackageManager();
				List<PackageInfo> packages = pm.getInstalledPackages(0);
				final List<AppCacheInfo> apps = new ArrayList<AppCacheInfo>();
				AppLabelCache labels = new AppLabelCache(main.this, getSharedPreferences("appinfocache", MODE_PRIVATE));
				long total = 0;
				try {
					// getPackageSizeInfo is not in the public SDK, so it is looked up by
					// reflection; if it is absent, the catch below ends the scan with a total of
					// 0.
					Method getSizeMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
					getSizeMethod.setAccessible(true);
					for (int i = 0; i < packages.size(); i++) {
						PackageInfo pi = packages.get(i);
						notifyAlarm.CacheSizeHolder holder = new notifyAlarm.CacheSizeHolder();
						CountDownLatch latch = new CountDownLatch(1);
						// run() is called directly, so the size query runs on this thread, and
						// await blocks until the latch passed in is counted down.
						new notifyAlarm.PackageSizeThread(pi, pm, latch, getSizeMethod, holder).run();
						latch.await();
						// Posts progress after each package, e.g. the 3rd of 120 sets max 120 and
						// progress 3.
						showProgress(i + 1, packages.size());
						// Apps with no cache are left out of both the list and the total.
						if (holder.totalSize > 0) {
							total += holder.totalSize;
							apps.add(new AppCacheInfo(main.this, pi.packageName, holder.totalSize,
									pi.applicationInfo.loadIcon(pm), labels.getLabel(pi.packageName, pi), pi.applicationInfo));
						}
					}
				} catch (Exception e) {
					// Any failure, including an interrupted await, ends the loop, but the apps
					// found so far are still saved, sorted and shown.
					Log.d("aaa", e.toString());
				}
				labels.save();
				// NotifyUpdateService reuses a total stored within the last 10 seconds.
				settings.edit().putLong("recentv", total).putLong("recentt", System.currentTimeMillis()).apply();
				Collections.sort(apps, new Comparator<AppCacheInfo>() {
					public int compare(AppCacheInfo a, AppCacheInfo b) {
						// Comparing b before a gives descending order, e.g. sizes 5 MB and 20 MB
						// come out as 20 MB, 5 MB.
						return Long.compare(b.getSize(), a.getSize());
					}
				});
				// Copied into a final local because the anonymous Runnable can capture only final
				// values.
				final long totalSize = total;
				runOnUiThread(new Runnable() {
					public void run() {
						showApps(apps, totalSize);
					}
				});
			}
		}.start();
	}

	void showProgress(final int done, final int count) {
		// Each call posts its own Runnable, so the pin is updated on the UI thread, where views
		// may be touched.
		runOnUiThread(new Runnable() {
			public void run() {
				progress.setMax(count);
				progress.setProgress(done);
			}
		});
	}

	void showApps(List<AppCacheInfo> apps, long total) {
		Log.d("aaa", "scan done: " + apps.size() + " apps, " + total);
		// Rows are rebuilt from scratch, so a later scan replaces the list rather than adding to
		// it.
		rows.clear();
		for (AppCacheInfo app : apps) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("icon", app.getIcon());
			row.put("label", app.getLabel());
			row.put("size", app.getSizeText());
			rows.add(row);
		}
		adapter.notifyDataSetChanged();
		((TextView) header.findViewById(R.id.total)).setText(
				Html.fromHtml(CacheCleaner.colorizeText(total, notifyAlarm.formatSize(total, false))));
		// The ad layout is inflated only if the loader already has an ad when the scan finishes; a
		// load that lands later adds nothing here.
		if (nativeAdLoader.getLoadedAd() != null)
			getLayoutInflater().inflate(theme.nativeLayout, (ViewGroup) header.findViewById(R.id.nativeContainer));
	}
}
