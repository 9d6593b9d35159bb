/*
 * Background service that turns the text and fire-time arrays of a start intent into system
 * notifications posted at those times. onStartCommand checks the intent, cancels any earlier timer
 * and schedules one NotificationTimerTask per entry on a new daemon Timer. Each task posts through
 * notificationManager and buildNotification, then compares its time with latestFireTime, the state
 * shared with the tasks, to decide whether to stop the service. onCreate must set the manager and
 * title before any task runs.
 */
package com.minelor.engine.utils.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class LocalNotificationService extends Service {

	/**
	 * Package-private so NotificationTimerTask can post through it.
	 */
	NotificationManager notificationManager;
	private Timer timer;
	private CharSequence title;
	/**
	 * Largest fire time in the current batch; the task that reaches it stops the service.
	 */
	long latestFireTime = 0;

	/**
	 * Shifts array indexes so ids start at 200: index 0 becomes id 200, index 3 becomes id 203. A
	 * later batch posting the same id replaces the earlier notification.
	 */
	private int toNotificationId(int i) {
		return i + 200;
	}

	Notification buildNotification(String content, long fireTime) {

		Notification.Builder builder = new Notification.Builder(this);

		// The icon is looked up by name at run time; getIdentifier returns 0 if no drawable of
		// that name exists.
		builder.setSmallIcon(getResources().getIdentifier("icon", "drawable", getPackageName()));
		builder.setContentTitle(title);
		builder.setContentText(content);
		builder.setWhen(fireTime);
		builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

		// The light is on for 1000 ms, then off for 500 ms.
		builder.setLights(0xffff0000, 1000, 500);
		
		builder.setAutoCancel(true); // 当点击消息时就清除消息
		
		return builder.build();
	}

	private TimerTask createNotificationTask(int notificationId, String content, long fireTime) {
		return new NotificationTimerTask(LocalNotificationService.this, notificationId, content, fireTime);
	}

	/**
	 * On a redelivered intent, at least one of the BUILD or COMBAT switches must still be on, and
	 * any failure while reading the preferences rejects the request. In every case both arrays
	 * must be present.
	 */
	private boolean isNotificationRequestValid(Intent intent, int flags) {
		boolean legal = true;
		if (flags == START_FLAG_REDELIVERY) {
			try {
				SharedPreferences prefs = getSharedPreferences("share_preference_config", MODE_PRIVATE);
				if (!prefs.getBoolean("BUILD", false) && !prefs.getBoolean("COMBAT", false)) {
					legal = false;
				}
			} catch (Exception e) {
				legal = false;
			}
		}
		return (legal && intent != null && intent.getStringArrayExtra("NOTIFICATION_CONTENTS") != null && intent
				.getLongArrayExtra("NOTIFICATION_TIMES") != null);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		title = getText(getResources().getIdentifier("local_notification_title", "string", getPackageName()));
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}

		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!isNotificationRequestValid(intent, flags)) {
			stopSelf();
			return START_NOT_STICKY;
		}

		String[] contents = intent.getStringArrayExtra("NOTIFICATION_CONTENTS");
		long[] fireTimes = intent.getLongArrayExtra("NOTIFICATION_TIMES");
		// A new start replaces the pushes of an earlier one, whose timer is cancelled.
		if (timer != null) {
			timer.cancel();
		}
		// Reset before the loop so the maximum covers this batch only.
		latestFireTime = 0;
		timer = new Timer("LocalNotificationService Timer", true);
		// The loop runs over contents, so fireTimes must be at least as long, with fireTimes[i]
		// paired with contents[i].
		for (int i = 0; i < contents.length; i++) {
			long fireTime = fireTimes[i];
			if (latestFireTime < fireTime) {
				latestFireTime = fireTime;
			}
			int notificationId = toNotificationId(i);
			Date date = new Date(fireTime);
			// java.util.Timer runs a task whose Date is already past at once.
			timer.schedule(createNotificationTask(notificationId, contents[i], fireTime), date);
		}
		// Redelivery hands the same intent back after a restart, and isNotificationRequestValid
		// then sees START_FLAG_REDELIVERY.
		return START_REDELIVER_INTENT;
	}
}
