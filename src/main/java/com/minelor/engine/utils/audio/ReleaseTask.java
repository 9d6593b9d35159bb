/*
 * Runs the native audio release once posted to the GL thread.
 */
package com.minelor.engine.utils.audio;

final class ReleaseTask implements Runnable {
    @Override
    public void run() {
    	AudioEngine.releaseNativeResources();
    }
}
