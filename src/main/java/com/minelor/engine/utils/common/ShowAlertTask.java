/*
 * Builds and shows the modal alert on the UI thread, then wakes CommonUtils.showAlertView. The
 * field named icon holds the request code, which the dialog carries and AlertClickListener later
 * reads back.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;
import com.minelor.engine.dialog.CustomAlertDialog;
import com.minelor.engine.device.ResourceIds;

final class ShowAlertTask implements Runnable {
    final int icon;
    final String message;

    ShowAlertTask(int icon, String message) {
        this.icon = icon;
        this.message = message;
    }

    public void run() {
        synchronized (CommonUtils.getLock()) {
            CustomAlertDialog dlg = new CustomAlertDialog(GameActivity.instance);
            dlg.setRequestCode(this.icon);
            dlg.applyMessage(this.message != null ? this.message : "");
            dlg.setPositiveButton(GameActivity.instance.getString(ResourceIds.getStringId("ok")), new AlertClickListener(this));
            dlg.setCancelable(false);
            dlg.show();
            // Set after show() returns, so the caller wakes once the dialog is showing, long
            // before the user taps it.
            CommonUtils.uiDone = true;
            CommonUtils.getLock().notify();
        }

    }
}
