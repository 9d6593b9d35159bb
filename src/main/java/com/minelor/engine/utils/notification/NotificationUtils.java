/*
 * Static bridge that collects local pushes into a map keyed by text and hands them to
 * LocalNotificationService as a start intent. initialize must run before addLocalPush,
 * cancelAllLocalPush or shutdown, because those use the map it creates. shutdown releases the
 * native side on the GL thread and drops the map. startNotificationService starts the service only
 * when the map is non-empty and a BUILD or COMBAT switch saved by setLocalPushSwitch is on.
 * stopNotificationService clears posted notifications and stops the service.
 */
package com.minelor.engine.utils.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.Logger;

import java.sql.Date;
import java.util.HashMap;

public class NotificationUtils {
	/**
	 * Keyed by content, so adding the same text twice keeps only the last fire time.
	 */
	private static HashMap<String, Long> pendingPushes;

	static void releaseResources() {
		releaseJNI();
	}
	
	public static void addLocalPush(String content, long fireTime) {
		Logger.logInfo("NotificationUtils", String.format("addLocalPush, content: %s, currentTiem: %s, fireTime: %s", content, new Date(System.currentTimeMillis()).toLocaleString(), new Date(fireTime).toLocaleString()));
		pendingPushes.put(content, fireTime);
	}

	public static Intent createServiceIntent() {
		// The map is null before initialize and after shutdown, and then no intent is built.
		if(pendingPushes == null) {
			return null;
		}
		
		if (pendingPushes.isEmpty()) {
			return null;
		}

		SharedPreferences prefs = DataUtils.getPrefs();
		if (prefs.getBoolean("BUILD", false) || DataUtils.getPrefs().getBoolean("COMBAT", false)) {
			// Order follows HashMap iteration, not insertion order, so a push's index, and thus
			// its notification id, is not the order in which it was added.
			String[] contents = new String[pendingPushes.keySet().size()];
			long[] fireTimes = new long[pendingPushes.keySet().size()];
			int index = 0;
			for (String content : pendingPushes.keySet()) {
				contents[index] = content;
				// Both arrays are filled from the same key in one pass, so contents[i] fires at
				// fireTimes[i].
				fireTimes[index] = pendingPushes.get(content);
				index++;
			}
			Intent intent = new Intent(GameActivity.instance, LocalNotificationService.class);
			intent.putExtra("NOTIFICATION_CONTENTS", contents);
			intent.putExtra("NOTIFICATION_TIMES", fireTimes);
			return intent;
		}

		return null;
	}

	public static void initialize() {
		pendingPushes = new HashMap<String, Long>();
		initJNI();
	}

	private native static void initJNI();

	private native static void releaseJNI();

	public static void cancelAllLocalPush() {
		Logger.logInfo("NotificationUtils", "cancelAllLocalPush");
		pendingPushes.clear();
	}

	public static void shutdown() {
		// The native release is posted before the map is dropped.
		GameActivity.instance.gameView.runOnGLThread(new NotificationReleaseTask());
		
		if (pendingPushes.size() > 0) {
			pendingPushes.clear();
		}
		pendingPushes = null;
	}

	public static void startNotificationService() {
		Intent intent = createServiceIntent();
		if (intent != null) {
			GameActivity.instance.startService(intent);
		}
	}

	public static void stopNotificationService() {
		NotificationManager notificationManager = (NotificationManager) GameActivity.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();

		Intent intent = new Intent(GameActivity.instance, LocalNotificationService.class);
		GameActivity.instance.stopService(intent);
	}

	public static void setLocalPushSwitch(String type, boolean isOpen) {
		Logger.logInfo("NotificationUtils", String.format("setLocalPushSwitch, type: %s, enabled: %s", type, isOpen));

		// Other types are logged but not saved.
		if (type.equals("BUILD") || type.equals("COMBAT")) {
			DataUtils.saveBoolean(type, isOpen);
		}
	}
	
}
