/*
 * Hides the image overlay on the UI thread, with no handshake.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class DestroyLogoTask implements Runnable {
    public void run() {
        WebViewOverlay.hideImage();
    }
}
