package com.minelor.engine.utils.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.engine.device.ResourceIds;

final class OpenUrlTask implements Runnable {
    final String url;

    OpenUrlTask(String url) {
        this.url = url;
    }

    public void run() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            Activity activity;
            // Store links skip the chooser so the store app opens directly.
            if (url.indexOf("market://") != -1) {
                activity = GameActivity.instance;
                activity.startActivity(intent);
                return;
            }
            activity = GameActivity.instance;
            activity.startActivity(
                    Intent.createChooser(intent, GameActivity.instance.getString(ResourceIds.getStringId("open_url_tip"))));
        } catch (Exception e) {
            if (url.indexOf("market://") != -1) {
                String temp = "http://play.google.com/store/apps/details?" + url.substring(17);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(temp));
                Activity activity = GameActivity.instance;
                activity.startActivity(
                        Intent.createChooser(intent, activity.getString(ResourceIds.getStringId("open_url_tip"))));
                return;
            }
            // Only non-market failures reach this point; they are logged and no page opens.
            Logger.logException("CommonUtils", e);
        }
    }
}
