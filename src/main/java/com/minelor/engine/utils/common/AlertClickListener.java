/*
 * Handles the alert's positive button by reading the dialog's request code and posting an
 * AlertCanceledTask to the GL thread, so the native callback runs there rather than on the UI
 * thread.
 */
package com.minelor.engine.utils.common;

import android.content.DialogInterface;

import com.minelor.engine.GameActivity;
import com.minelor.engine.dialog.CustomAlertDialog;

class AlertClickListener implements DialogInterface.OnClickListener {
    final ShowAlertTask owner;

    AlertClickListener(ShowAlertTask task) {
        this.owner = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        GameActivity.instance.gameView.runOnGLThread(new AlertCanceledTask(this, ((CustomAlertDialog) dialog).getRequestCode()));
    }
}
