/*
 * Moves the image overlay to x, y on the UI thread, with no handshake.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class MoveLogoTask implements Runnable {
    final int x;
    final int y;

    MoveLogoTask(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void run() {
        WebViewOverlay.moveImage(x, y);
    }
}
