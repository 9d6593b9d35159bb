/*
 * Receives the frame captured by the GL surface view and hands it to SaveBitmapTask on the UI
 * thread, carrying the target file name.
 */
package com.minelor.engine.utils.common;

import android.graphics.Bitmap;

import com.minelor.engine.GameActivity;
import com.minelor.engine.utils.gl.GlJniSurfaceView;

final class ScreenshotCallback implements GlJniSurfaceView.ScreenshotCallback {
    final String fileName;

    ScreenshotCallback(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void onCaptured(Bitmap bitmap) {
        GameActivity.instance.runOnUiThread(new SaveBitmapTask(this, bitmap));
    }
}
