/*
 * Shows the activity's dialog with id 1 on the UI thread.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;

final class ExitDialogTask implements Runnable {
    public void run() {
        GameActivity.instance.showDialog(1);
    }
}
