package com.live.admobcleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the alarm that notifyAlarm.NotifyUpdateService.scheduleAlarm sets; starts the service
 * that refreshes the ongoing cache notification.
 */
public class NotifyUpdateAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The receiver does no work itself; every alarm starts the service to do the refresh.
		context.startService(new Intent(context, notifyAlarm.NotifyUpdateService.class));
	}
}
