/*
 * Shows text as a short toast, run on the UI thread.
 */
package com.minelor.engine.utils.common;

import android.widget.Toast;

import com.minelor.engine.GameActivity;

final class ShowToastTask implements Runnable {
    final String text;

    ShowToastTask(String text) {
        this.text = text;
    }

    public void run() {
        Toast.makeText(GameActivity.instance, this.text, Toast.LENGTH_SHORT).show();
    }
}
