/*
 * Runs on the GL thread once the alert's button is pressed, and passes the dialog's request code
 * to the native callback.
 */
package com.minelor.engine.utils.common;

class AlertCanceledTask implements Runnable {
    final int buttonIndex;
    final AlertClickListener owner;

    AlertCanceledTask(AlertClickListener listener, int buttonIndex) {
        this.owner = listener;
        this.buttonIndex = buttonIndex;
    }

    public void run() {
        CommonUtils.callLuaOnAlertViewCanceled(this.buttonIndex);
    }
}
