/*
 * Writes a captured Bitmap to the document path under the callback's file name as a JPEG at
 * quality 60, on the UI thread.
 */
package com.minelor.engine.utils.common;

import android.graphics.Bitmap;

import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class SaveBitmapTask implements Runnable {
    final Bitmap bitmap;
    final ScreenshotCallback owner;

    SaveBitmapTask(ScreenshotCallback owner, Bitmap bitmap) {

        this.owner = owner;
        this.bitmap = bitmap;
    }

    public void run() {
        Logger.logDebug("CommonUtils", "path:" + DeviceInfo.getDocumentPath());
        File file = new File(DeviceInfo.getDocumentPath(), owner.fileName);
        // An existing file is deleted first, so each screenshot with the same name replaces the
        // earlier one.
        if (file.exists()) {
            file.delete();
        }

        try {
            FileOutputStream stream = new FileOutputStream(file);

            this.bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);

            stream.flush();
            stream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
