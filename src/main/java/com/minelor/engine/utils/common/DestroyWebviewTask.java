/*
 * Removes the web view overlay, then sets uiDone and notifies under the lock so
 * CommonUtils.destroyWebview returns.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class DestroyWebviewTask implements Runnable {
    public void run() {
        synchronized (CommonUtils.getLock()) {
            WebViewOverlay.removeWebView();
            CommonUtils.uiDone = true;
            CommonUtils.getLock().notify();
        }
    }
}
