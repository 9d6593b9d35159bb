/*
 * Launches the system package installer for the cached APK, run on a Timer thread. On API 24 and
 * newer the file is shared as a content URI from FileProvider with the given authority, plus read
 * permission; older versions pass a plain file URI with FLAG_ACTIVITY_NEW_TASK.
 */
package com.minelor.engine.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;

import java.io.File;
import java.util.TimerTask;

class ApkInstallTimerTask extends TimerTask {
    final ApkInstallTask installer;

    ApkInstallTimerTask(ApkInstallTask installer) {

        this.installer = installer;
    }

    public void run() {
        Activity activity = GameActivity.instance;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(DeviceInfo.getCachePath(), installer.apkName);
            String s = "com.tapenjoy.cx2.fileprovider";
            Logger.logError("CommonUtils", "isFile = " + file.isFile());
            Logger.logError("CommonUtils", "path = " + file.getAbsolutePath());
            // The authority must match the provider declared in the app manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(activity, s, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else {
            String path = DeviceInfo.getCachePath() + "/" + installer.apkName;
            File file = new File(path);
            Logger.logError("CommonUtils", path);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.fromFile(file);
        }

        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
    }
}
