/*
 * Repeats playEffectWithVolume on the game thread; the sample is cached by then, so it plays and
 * is tracked.
 */
package com.minelor.engine.utils.audio;

class PlayVolumeTask implements Runnable {

    final PlayVolumeLoadListener listener;

    PlayVolumeTask(PlayVolumeLoadListener loadListener) {
        this.listener = loadListener;
    }

    public void run() {
        listener.engine.playEffectWithVolume(listener.path, listener.volume, listener.loop);
    }

}
