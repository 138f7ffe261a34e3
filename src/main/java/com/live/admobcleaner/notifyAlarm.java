/*
 * Measures the total cache size of all installed packages and shows it in a status-bar
 * notification. A broadcast stores its context and the NotificationManager in static fields and
 * starts myservice, which sums cache sizes and posts notification id 0 when the total is positive;
 * NotifyUpdateService does the same for ongoing notification id 1, possibly reusing a recent
 * stored figure, then kills its own process. computeCacheSize queries each package through a
 * reflectively found getPackageSizeInfo and waits on a latch that each package counts down.
 */
package com.live.admobcleaner;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class notifyAlarm extends BroadcastReceiver {
	/**
	 * Shared by every notify and cancel method; filled from whichever context arrives first and
	 * reused afterwards.
	 */
	static NotificationManager nm;
	/**
	 * Set only in onReceive and read by myservice; if it is null, computeCacheSize throws into the
	 * catch-all, size stays 0 and nothing is posted.
	 */
	static Context appContext ;
	@Override
	public void onReceive(Context context, Intent intent) {
		intent.getStringExtra("text");
        appContext=  context;
        nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);   
        context.startService(new Intent(context,myservice.class));
	}
	
	public static void cancelMainNotification(Context context){
		if(nm == null)
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(0);
	}
	
	public static void cancelOngoingNotification(Context context){
		if(nm == null)
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1);
	}
	
	public static void showMainNotification(Context context, String text, String color){
		if(nm == null)
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		int iconID = R.drawable.icon;
		
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //LOLLIPOP is 21
	    {
	    	iconID = R.drawable.ic_delete_black_36dp;

	    }
        // Request code 0 here and 1 in showOngoingNotification keep the two PendingIntents apart,
        // since PendingIntent matching ignores extras and would otherwise reuse one "from" value
        // for both.
        PendingIntent contentIntent= PendingIntent.getActivity(context, 0,
        new Intent(context,main.class).putExtra("from", "notify"),0);
        
        String title = (String) context.getText(R.string.appcache) + " : ";
		CharSequence content = CacheCleaner.buildHtmlLine(title,text,"",color);
		
		Notification n = new NotificationCompat.Builder(context)  
    	.setContentTitle(context.getResources().getText(R.string.app_name))  
    	.setContentText(content)
        .setSmallIcon(iconID)
        .setAutoCancel(true)
        .setWhen(System.currentTimeMillis())
        .setContentIntent(contentIntent)  
        .getNotification();  
        
    	nm.notify(0,n);
	}
	
	public static void showOngoingNotification(Context context,String text, String color){
		if(nm == null)
			nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		int iconID = R.drawable.icon;
		
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) //LOLLIPOP is 21
	    {
	    	iconID = R.drawable.ic_delete_black_36dp;
	    }
        CharSequence content = CacheCleaner.buildHtmlLine((String) context.getText(R.string.appcache) + " : ",text,"",color);		        

        PendingIntent contentIntent= PendingIntent.getActivity(context, 1,
        		new Intent(context,main.class).putExtra("from", "onging_notify"), 0);
        // Ongoing, so the user cannot swipe it away; only cancelOngoingNotification or another
        // notify with id 1 changes it.
        Notification n = new NotificationCompat.Builder(context)
                .setContentTitle(context.getResources().getText(R.string.app_name))
                .setContentText(content)
                .setOngoing(true)
                .setSmallIcon(iconID)
                .setContentIntent(contentIntent)
                .getNotification();
                
        nm.notify(1, n);
	}
	
    /**
     * Running byte total shared by all callbacks of one computeCacheSize call; writes go through
     * its monitor.
     */
    static class CacheSizeHolder{
    	long totalSize;
    }

    static class PackageSizeThread extends Thread{
    	PackageInfo packageInfo;
		PackageManager packageManager;
		CountDownLatch latch;
		CacheSizeHolder sizeHolder;
		Method getSizeMethod;
		
		public PackageSizeThread(PackageInfo packageInfo, PackageManager packageManager, CountDownLatch latch, Method getSizeMethod, CacheSizeHolder sizeHolder){
    		this.packageInfo = packageInfo;
    		this.packageManager = packageManager;
    		this.latch = latch;
    		this.getSizeMethod = getSizeMethod;
    		this.sizeHolder = sizeHolder;
    	}
    	
    	@Override
    	public void run() {
    		Object[] params = new Object[2];
    		params[0] = packageInfo.packageName;
    		params[1] = new PackageStatsCallback(
    				"", packageInfo,
    				packageInfo.applicationInfo.packageName, this.sizeHolder, latch);
    		// A call that throws never reaches the callback, so the latch is counted down here.
    		try {
				getSizeMethod.invoke(packageManager, params);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				latch.countDown();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				latch.countDown();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
				latch.countDown();
			}
    	}
    }
    
    /**
     * The finally block counts the latch down once per callback, even when pStats is null or
     * reading it throws.
     */
    static class PackageStatsCallback extends IPackageStatsObserver.Stub {
		
		String tag = "";
		PackageInfo packageInfo;
		String packageName;
		CountDownLatch latch;
		CacheSizeHolder sizeHolder;
		
		public PackageStatsCallback(String tag, PackageInfo pi, String packageName, 
				CacheSizeHolder sizeHolder, CountDownLatch latch){
			this.tag = tag;
			packageInfo = pi;
			this.packageName = packageName;
			this.sizeHolder = sizeHolder;
			this.latch = latch;
		}
		
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			try{
				long cacheSize = pStats.cacheSize;
				// From API 17 caches of at most 25,600 bytes add nothing, e.g. 20,000 bytes counts
				// as 0 while 30,000 counts in full.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 //4.2
	    	            && cacheSize <= 25*1024){
					cacheSize = 0;
				}
				
				synchronized (sizeHolder) {
					sizeHolder.totalSize += cacheSize;
				}
            
            }catch (Exception e) {
            	e.printStackTrace();
			}finally{
				latch.countDown();
			}
        }
	}
    
	/**
	 * The latch starts at the package count and each package must count it down once, from its
	 * callback or a failed invoke; await has no timeout, so the method returns only after all
	 * report.
	 */
	public static  long computeCacheSize(Context appContext) throws NoSuchMethodException {
    	Log.d("aaa", "begin get cache ");
    	PackageManager manager = appContext.getPackageManager();
    	List<PackageInfo> packageInfos = manager.getInstalledPackages(0);
    	
    	int size = packageInfos.size();
    	CountDownLatch latch = new CountDownLatch(size);
    	
    	// Looked up on the runtime PackageManager class; if absent, NoSuchMethodException goes to
    	// the caller.
    	Method getSizeMethod = appContext.getPackageManager().getClass().getMethod("getPackageSizeInfo", new Class[] { String.class, IPackageStatsObserver.class });
    	getSizeMethod.setAccessible(true);
    	
    	CacheSizeHolder sizeHolder = new CacheSizeHolder();
    	for(PackageInfo pi : packageInfos){
    		PackageSizeThread thread = new PackageSizeThread(pi, appContext.getPackageManager(), latch, getSizeMethod, sizeHolder);
    		// run() is called directly, so the invokes happen one after another on the calling
    		// thread while results arrive through the callbacks.
    		thread.run();
    	}
    	
    	try {
    		latch.await();
    	} catch (InterruptedException e1) {
    		e1.printStackTrace();
    	}  
    	
    	packageInfos.clear();
    	return sizeHolder.totalSize;
    }
	
	/**
	 * Converts bytes to KB, MB or GB with no space, e.g. 5,000,000 gives "4.8MB" when shorted and
	 * "4.77MB" otherwise, and 972,800 gives "0.93MB"; decimals follow the default locale.
	 */
	static String formatSize(long sizeLong, boolean shorted) {
		String value = "0";
		float size = sizeLong;
		
		// Anything under 1024 bytes, negatives included, returns "0" with no unit.
		if(size < 1024)
			return value;
		
		// Always taken here, so size is now in KB and t 0 means KB; each later division by 1024
		// raises the unit.
		if(size > 900)
			size = size / 1024;

		int t = 0;
		if (size > 900) {
			size = size / 1024;
			t = 1;
		}
		
		if (size > 900) {
			size = size / 1024;
			t = 2;
		}

		// Fewer decimals as the number grows: two below 10 (one or none when shorted), two or none
		// from 10 to 99, none from 100 up.
		if (size < 1) {
			value = String.format("%.2f", size);
		} else if (size < 10) {
			if (shorted) {
				if (t == 0) {
					value = String.format("%.0f", size);
				} else {
					value = String.format("%.1f", size);
				}
			} else {
				value = String.format("%.2f", size);
			}
		} else if (size < 100) {
			if (shorted)
				value = String.format("%.0f", size);
			else
				value = String.format("%.2f", size);
		} else {
			value = String.format("%.0f", size);
		}
		
		String unit = "";
		switch (t) {
		case 0: {
			unit = "KB";
			break;
		}
		case 1: {
			unit = "MB";
			break;
		}
		case 2: {
			unit = "GB";
			break;
		}
		}
		
		value = value + unit;

		return value;
	}
	
	public static  class myservice extends IntentService {
		public myservice(){
			super("myservice");
		}
		@Override
		protected void onHandleIntent(Intent intent) {
			Log.d("aaa", "t start");
			long size = 0;
			try {
				size = computeCacheSize(appContext);
			} catch (SecurityException e) {
				Log.d("aaa", e.toString());
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Log.d("aaa", e.toString());
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				Log.d("aaa", e.toString());
				e.printStackTrace();
			} catch (Exception e) {
				Log.d("aaa", e.toString());
				e.printStackTrace();
			}
			
			Log.d("aaa", "size="+size);
			// Only a positive total posts the notification; a zero or failed computation leaves
			// any earlier one as it is.
			if(size < 0) size = 0;
			if(size > 0){
				try{
					String color = CacheCleaner.memoryToColor(size);
					Log.d("aaa", "color="+color);
					showMainNotification(appContext, formatSize(size, true), color);					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static class NotifyUpdateService extends Service {
		Timer timer ;
		
		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			Log.d("aaa", "service destroy");
			if(timer != null){
				timer.cancel();
			}
		}
		
		/**
		 * Cancelling an equal PendingIntent first leaves at most one pending alarm; RTC fires at
		 * the given wall-clock time without waking the device.
		 */
		public static void scheduleAlarm(Context context, long mills)
		{
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent(context, NotifyUpdateAlarm.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager.cancel(pendingIntent);
			alarmManager.set(AlarmManager.RTC, mills, pendingIntent);
		}
		
		public static void cancelAlarm(Context context)
		{
			Log.d("aaa", "cancel alarm");
		    AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		    PendingIntent operation = PendingIntent.getBroadcast(context, 0, new Intent(context, NotifyUpdateAlarm.class), 0);
		    manager.cancel(operation);
		}
		
		@Override
		public void onStart(Intent intent, int startId) {
			Log.d("aaa", "cache refresh");

			new Thread(){
				@Override
				public void run() {					
					long size = 0;
					try {
						// The "recentv" value is reused when "recentt" is no more than 10,000 ms
						// old, e.g. 4 s ago reuses it while 11 s ago computes afresh.
						SharedPreferences userSetting = getSharedPreferences("set", Context.MODE_PRIVATE);
						long recentTime = userSetting.getLong("recentt", 0);
						if((System.currentTimeMillis() - recentTime) <= 10000){
							size = userSetting.getLong("recentv", 0);
						}
						else
						{
							size = computeCacheSize(NotifyUpdateService.this);
						}
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(size < 0) size = 0;

					// Unlike myservice, this posts even for a total of 0.
					try{
						String color = CacheCleaner.memoryToColor(size);
						showOngoingNotification(NotifyUpdateService.this, formatSize(size,true),color);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					// After posting, the service stops itself and kills its whole process, ending
					// anything else running in it; any throwable here is swallowed.
					try{
						System.gc();
						stopSelf();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
					catch (Exception e) {}
					catch (Error e) {}
				}
			}.start();
		}
	}

	public static void scheduleUpdateAlarm(Context context) {
		SharedPreferences settings = context.getSharedPreferences("set", Context.MODE_PRIVATE);
		// "time" defaults to 21,600,000 ms; only -2 schedules, and the alarm is set for the
		// current moment so it fires right away.
		long time = settings.getLong("time", 21600000L);
		if(time == -2) // -2 enables the cache notification updates
			notifyAlarm.NotifyUpdateService.scheduleAlarm(context, System.currentTimeMillis());
	}

	/**
	 * Cancels the pending alarm, stops any running NotifyUpdateService and removes notification id
	 * 1.
	 */
	public static void stopUpdates(Context context) {
			notifyAlarm.NotifyUpdateService.cancelAlarm(context);
			context.stopService(new Intent(context, NotifyUpdateService.class));
			notifyAlarm.cancelOngoingNotification(context);
	}
}
