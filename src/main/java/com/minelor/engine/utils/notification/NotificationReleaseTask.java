/*
 * Runnable that NotificationUtils.shutdown posts to the GL thread to release the native
 * notification side.
 */
package com.minelor.engine.utils.notification;

final class NotificationReleaseTask implements Runnable {

    @Override
    public void run() {
        NotificationUtils.releaseResources();
    }

}
