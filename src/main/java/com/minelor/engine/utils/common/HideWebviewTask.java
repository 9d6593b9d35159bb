/*
 * Passes the bHidden value, kept in the field named visible, unchanged to setWebViewHidden, then
 * wakes CommonUtils.hideWebview through uiDone and the lock.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.webview.WebViewOverlay;

final class HideWebviewTask implements Runnable {
    final boolean visible;

    HideWebviewTask(boolean bHidden) {
        this.visible = bHidden;
    }

    public void run() {
        synchronized (CommonUtils.getLock()) {
            WebViewOverlay.setWebViewHidden(visible);
            CommonUtils.uiDone = true;
            CommonUtils.getLock().notify();
        }
    }
}
