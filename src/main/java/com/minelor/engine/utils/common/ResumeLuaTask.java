/*
 * Runs on the GL thread and forwards the resume to the native callback.
 */
package com.minelor.engine.utils.common;

final class ResumeLuaTask implements Runnable {
    public void run() {
        CommonUtils.onResume();
    }
}
