/*
 * Robolectric tests of main, each starting from three installed apps with caches of 5,000,000,
 * 200,000 and 0 bytes. The tests cover the list and total, the result header after a clean, where
 * the clean button leads, the theme switch, the cache reminder alarm and its notification, the
 * ongoing notification switch, and the ad in the header. start builds main and idles until the
 * total text is filled in. click idles one second of looper time after each click. Alarms and
 * notifications are read back from the shadow AlarmManager and NotificationManager.
 */
package com.live.admobcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	Application app;
	/**
	 * The controller is kept so a test can fetch the activity again after it is recreated.
	 */
	ActivityController<main> controller;
	main activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static fields outlive each test, so this one is set back to null before every test.
		notifyAlarm.nm = null;
		Device.addApp("com.example.big", "Big", 5000000);
		Device.addApp("com.example.small", "Small", 200000);
		Device.addApp("com.example.none", "None", 0);
	}

	main start(Intent intent) throws Exception {
		controller = Robolectric.buildActivity(main.class, intent).setup();
		activity = controller.get();
		// The total stays empty until the scan has finished and posted its result to the main
		// looper.
		Device.idleUntil(() -> text(R.id.total).length() > 0);
		return activity;
	}

	String text(int id) {
		return ((TextView) activity.header.findViewById(id)).getText().toString();
	}

	void click(int id) {
		activity.header.findViewById(id).performClick();
		// This runs any work the click posted for up to one second of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	ListView list() {
		// The list is the first child of the content view.
		return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	ScheduledAlarm alarmTo(Class<?> receiver) {
		// Returns the first alarm whose PendingIntent targets the given receiver class, or null
		// when there is none.
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(AlarmManager.class)).getScheduledAlarms())
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName()))
				return alarm;
		return null;
	}

	Notification notification(int id) {
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	@Test
	public void listsAppsWithCacheLargestFirstWithTotal() throws Exception {
		start(new Intent());
		// 5,000,000 + 200,000 = 5,200,000 bytes, in long form.
		assertEquals(notifyAlarm.formatSize(5200000, false), text(R.id.total));
		ListView list = list();
		// The count of 3 is the header at position 0 plus Big and Small; None, with 0 bytes, is
		// left out.
		assertEquals(3, list.getAdapter().getCount());
		View first = list.getAdapter().getView(1, null, list);
		assertEquals("Big", ((TextView) first.findViewById(R.id.label)).getText().toString());
		assertEquals("4.77MB", ((TextView) first.findViewById(R.id.size)).getText().toString());
		View second = list.getAdapter().getView(2, null, list);
		assertEquals("Small", ((TextView) second.findViewById(R.id.label)).getText().toString());
		assertNull(activity.header.findViewById(R.id.result));
	}

	@Test
	public void cleanedExtraShowsResultHeader() throws Exception {
		// With belowN set up, the clean run on start reports 300MB before and after.
		AppTest.belowN(app);
		start(new Intent().putExtra("cleaned", true));
		assertNotNull(activity.header.findViewById(R.id.cleanedIcon));
		assertEquals("300MB -> 300MB", text(R.id.result));
	}

	@Test
	public void cleanNeedsTheServiceThenStartsScanAndOpensStorage() throws Exception {
		start(new Intent());
		Service.stopScan();
		click(R.id.clean);
		// While the accessibility service is not enabled, clean opens the accessibility settings.
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// The setting is a colon-separated list of components; this app's Service is listed
		// second.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other.app/.A:com.live.admobcleaner/.Service");
		click(R.id.clean);
		assertEquals(Settings.ACTION_INTERNAL_STORAGE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		// Scan state is static, so a newly set up Service sees the scan that the click started.
		assertTrue(Robolectric.setupService(Service.class).isActive());
	}

	@Test
	public void themeButtonSavesNextThemeAndRecreates() throws Exception {
		start(new Intent());
		// With no "theme" preference saved, the blue theme is used.
		assertSame(ThemeConfig.blueTheme, activity.theme);
		click(R.id.theme);
		assertEquals(1, app.getSharedPreferences("set", 0).getInt("theme", 0));
		// The theme change recreates main, so the activity is fetched again from the controller.
		activity = controller.get();
		assertSame(ThemeConfig.darkTheme, activity.theme);
		assertEquals(Color.parseColor("#353535"), ((ColorDrawable) list().getBackground()).getColor());
	}

	@Test
	public void cacheReminderPostsNotificationOpeningMain() throws Exception {
		start(new Intent());
		ScheduledAlarm alarm = alarmTo(notifyAlarm.class);
		// 21,600,000 ms = 6 hours between reminders.
		assertEquals(21600000L, alarm.interval);
		// The receiver gets the alarm's own intent and starts myservice.
		new notifyAlarm().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(notifyAlarm.myservice.class.getName(), started.getComponent().getClassName());
		final notifyAlarm.myservice service = Robolectric.setupService(notifyAlarm.myservice.class);
		// onHandleIntent is run off the main thread while the looper is idled, as the size count
		// requires.
		Device.runOffMain(() -> service.onHandleIntent(new Intent()));
		Notification n = notification(0);
		// The reminder text ends with the short form of the 5,200,000-byte total.
		assertTrue(shadowOf(n).getContentText().toString().endsWith(notifyAlarm.formatSize(5200000, true)));
		PendingIntent open = n.contentIntent;
		assertEquals(main.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void ongoingNotificationSwitchesOnAndOff() throws Exception {
		start(new Intent());
		click(R.id.notify);
		// Turning the switch on stores -2 and replaces the six-hourly reminder alarm with a
		// NotifyUpdateAlarm.
		assertEquals(-2, app.getSharedPreferences("set", 0).getLong("time", 0));
		assertNull(alarmTo(notifyAlarm.class));
		ScheduledAlarm alarm = alarmTo(NotifyUpdateAlarm.class);
		new NotifyUpdateAlarm().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(notifyAlarm.NotifyUpdateService.class.getName(), started.getComponent().getClassName());
		// onStart is called directly with the started intent and start id 1.
		Robolectric.setupService(notifyAlarm.NotifyUpdateService.class).onStart(started, 1);
		// Notification 1 is posted asynchronously, so the test idles until it appears.
		Device.idleUntil(() -> notification(1) != null);
		click(R.id.notify);
		// Turning the switch off cancels the update alarm and notification 1 and brings back the
		// six-hour reminder.
		assertNull(alarmTo(NotifyUpdateAlarm.class));
		assertNull(notification(1));
		assertEquals(21600000L, alarmTo(notifyAlarm.class).interval);
	}

	@Test
	public void loadedNativeAdShowsInHeader() throws Exception {
		start(new Intent());
		ViewGroup container = (ViewGroup) activity.header.findViewById(R.id.nativeContainer);
		// The ad loaded during start's idling is the container's only child.
		assertEquals(1, container.getChildCount());
	}
}
