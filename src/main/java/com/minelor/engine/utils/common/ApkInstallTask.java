/*
 * Prepares a downloaded APK in the cache directory for installing by running chmod on every prefix
 * of its path, then hands over to ApkInstallTimerTask after 300 ms on a Timer thread.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;

import java.io.IOException;
import java.util.Timer;

final class ApkInstallTask implements Runnable {
    final String apkName;

    ApkInstallTask(String apkName) {
        this.apkName = apkName;
    }

    public void run() {
        Logger.logError("CommonUtils", "\n\n----\ninstallApk");
        String path = DeviceInfo.getCachePath() + "/" + apkName;
        // For "/data/x/a.apk" the parts are "", "data", "x", "a.apk", giving chmod 755 on "",
        // "/data" and "/data/x", then 644 on the APK itself.
        String[] splits = path.split("/");
        String chmodPath = "";
        try {
            for (int i = 0; i < splits.length; i++) {
                chmodPath = chmodPath + splits[i];
                String cmd = "chmod";
                String mode = (i == splits.length - 1) ? "644" : "755";
                String[] args = new String[]{cmd, mode, chmodPath};
                // Each chmod process is started without waiting for it to finish.
                new ProcessBuilder(args).start();
                Logger.logError("CommonUtils", cmd + " " + mode + ": " + chmodPath);
                chmodPath = chmodPath + "/";
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sits outside the try, so the install is still scheduled if a chmod fails to start.
        new Timer().schedule(new ApkInstallTimerTask(this), 300L);
    }
}
