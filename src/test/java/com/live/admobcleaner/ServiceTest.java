/*
 * Robolectric tests of the accessibility Service that steps through the Settings storage screens.
 * node builds node trees with shadow children, send delivers a window-content-changed event with a
 * given package, class and root node, and clicked checks whether ACTION_CLICK was performed on a
 * node. setUp starts a scan before each test, because scan state is held statically on Service.
 * One test walks the storage row, then cached data, then OK, then a screen with nothing to click.
 * The other checks that events are ignored when they come from another package, when the scan has
 * expired or when it has been stopped.
 */
package com.live.admobcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	Service service;

	@Before
	public void setUp() {
		service = Robolectric.setupService(Service.class);
		Service.startScan();
	}

	static AccessibilityNodeInfo node(String text, boolean clickable, AccessibilityNodeInfo... children) {
		AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
		node.setText(text);
		node.setClickable(clickable);
		for (AccessibilityNodeInfo child : children)
			shadowOf(node).addChild(child);
		return node;
	}

	void send(String packageName, String className, AccessibilityNodeInfo root) {
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
		event.setPackageName(packageName);
		event.setClassName(className);
		shadowOf(event).setSourceNode(root);
		service.onAccessibilityEvent(event);
	}

	static boolean clicked(AccessibilityNodeInfo node) {
		return shadowOf(node).getPerformedActions().contains(AccessibilityNodeInfo.ACTION_CLICK);
	}

	@Test
	public void walksStorageCachedDataAndOkThenReopensMain() {
		// Robolectric has no Settings app: its labels fall back to the app's own strings.
		assertTrue(service.cacheTexts.contains("Cached data"));
		AccessibilityNodeInfo label = node(service.internalTexts.get(0), false);
		// The text sits on a child that is not clickable, so the click has to land on the
		// clickable row that holds it.
		AccessibilityNodeInfo row = node(null, true, label);
		send("com.android.settings", "SubSettings", node(null, false, row));
		assertTrue(clicked(row));

		// Lower-case text is still clicked, although the list holds "Cached data".
		AccessibilityNodeInfo cached = node("cached data", true);
		send("com.android.settings", "SubSettings", node(null, false, cached));
		assertTrue(clicked(cached));

		AccessibilityNodeInfo ok = node(service.getString(android.R.string.ok), true);
		// The OK button is matched in a dialog window, by the platform's OK string.
		send("com.android.settings", "android.app.AlertDialog", node(null, false, ok));
		assertTrue(clicked(ok));

		// A storage screen with nothing left to click ends the scan and reopens main with cleaned
		// set to true.
		send("com.android.settings", "SubSettings", node(null, false));
		Intent started = shadowOf(service).getNextStartedActivity();
		assertEquals(main.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("cleaned", false));
		assertEquals(false, service.isActive());
	}

	@Test
	public void ignoresOtherAppsStoppedAndExpiredScans() {
		AccessibilityNodeInfo label = node(service.internalTexts.get(0), true);
		send("com.other.app", "SubSettings", node(null, false, label));
		// A scan started 20 s ago counts as expired.
		Service.scanStartTime = System.currentTimeMillis() - 20000;
		send("com.android.settings", "SubSettings", node(null, false, label));
		// Starting the scan again and then stopping it checks the stopped case separately from the
		// expired one.
		Service.startScan();
		Service.stopScan();
		send("com.android.settings", "SubSettings", node(null, false, label));
		// None of the three events led to any action on the label.
		assertEquals(Collections.emptyList(), shadowOf(label).getPerformedActions());
	}
}
