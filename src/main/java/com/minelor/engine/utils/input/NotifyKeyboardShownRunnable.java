/*
 * Posted through CommonUtils.postToGameThread when the keyboard opens. It passes the keyboard
 * height as a fraction of screen height, so 800 on a 2000 screen sends 0.4.
 */
package com.minelor.engine.utils.input;

import com.minelor.engine.device.Logger;
import com.minelor.engine.device.DeviceInfo;

class NotifyKeyboardShownRunnable implements Runnable {
    final TextInput textInput;
    final int height;


    NotifyKeyboardShownRunnable(TextInput textInput, int height) {
        this.textInput = textInput;
        this.height = height;
    }

    @Override
    public void run() {
        Logger.logDebug("TextInput", "show, jniNotifyKeyboardShown " + height);
        textInput.jniNotifyKeyboardShown(1, height / (float) DeviceInfo.getScreenHeight());
    }
}
