/*
 * Shows text as HTML in the web view overlay, then sets uiDone and notifies while holding the
 * shared lock, which wakes CommonUtils.createWebview.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class CreateWebviewTask implements Runnable {
    final String text;
    final int x;
    final int y;
    final int width;
    final int height;

    CreateWebviewTask(String text, int x, int y, int width, int height) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void run() {
        synchronized (CommonUtils.getLock()) {
            WebViewOverlay.showHtml(text, x, y, width, height);
            CommonUtils.uiDone = true;
            CommonUtils.getLock().notify();
        }
    }
}
