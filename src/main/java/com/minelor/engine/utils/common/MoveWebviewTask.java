/*
 * Moves the web view overlay to x, y, then sets uiDone and notifies under the lock so
 * CommonUtils.moveWebview can return.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class MoveWebviewTask implements Runnable {
    final int x;
    final int y;

    MoveWebviewTask(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void run() {
        synchronized (CommonUtils.getLock()) {
            WebViewOverlay.moveWebView(x, y);
            CommonUtils.uiDone = true;
            CommonUtils.getLock().notify();
        }
    }
}
