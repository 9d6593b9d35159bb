/*
 * Runs the unpack step off the caller's thread: it posts message 1000 to the UI handler, and only
 * if that send throws does it post 1001 and stop; otherwise it marks the data unpacked, stores
 * DataUtils.cachedVersionCode and posts 1003.
 */
package com.minelor.engine.data;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;

final class UnzipThread extends Thread {
    UnzipThread() {
    }

    @Override
    public void run() {
        try {
            Logger.logDebug("DataUtils", "uzipGameData");
            GameActivity.uiHandler.sendEmptyMessage(1000);
        } catch (Exception e) {
            Logger.logException("DataUtils", e);
            GameActivity.uiHandler.sendEmptyMessage(1001);
            return;
        }
        DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", true);
        DataUtils.saveInt("KEY_CURRENT_VERSION_CODE", DataUtils.cachedVersionCode);
        GameActivity.uiHandler.sendEmptyMessage(1003);
    }
}
