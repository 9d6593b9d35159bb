/*
 * Runs on the GL thread and forwards the pause to the native callback.
 */
package com.minelor.engine.utils.common;

final class PauseLuaTask implements Runnable {
    PauseLuaTask() {
    }

    public void run() {
        CommonUtils.onPause();
    }
}
