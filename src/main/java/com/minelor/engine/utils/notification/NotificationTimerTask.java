/*
 * Timer task that posts one notification for LocalNotificationService and stops the service once
 * its fire time reaches the batch's latest.
 */
package com.minelor.engine.utils.notification;

import java.util.TimerTask;

class NotificationTimerTask extends TimerTask {
    final int notificationId;
    final long fireTime;
    final String content;
    final LocalNotificationService service;

    NotificationTimerTask(LocalNotificationService service, int notificationId, String content, long fireTime) {
        this.service = service;
        this.notificationId = notificationId;
        this.content = content;
        this.fireTime = fireTime;
    }

    @Override
    public void run() {
        service.notificationManager.notify(notificationId, service.buildNotification(content, fireTime));
        // The comparison is >=, so the entry holding the latest time stops the service. onDestroy
        // then cancels the timer, dropping any task still queued, including another entry with the
        // same time.
        if(fireTime >= service.latestFireTime) {
        	service.stopSelf(); // 最后一条推送已执行，停止服务
        }
    }
}
