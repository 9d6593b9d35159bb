/*
 * Releases the core, sysmail and webview native parts on the GL thread, in the order initAll set
 * them up.
 */
package com.minelor.engine.utils.common;

final class ReleaseAllTask implements Runnable {
    public void run() {
        CommonUtils.releaseCore();
        CommonUtils.releaseSysmail();
        CommonUtils.releaseWebview();
    }
}
