/*
 * Repeats playOnceEffect on the game thread, where the sample is now cached, so the throttle and
 * tracking apply.
 */
package com.minelor.engine.utils.audio;

class PlayOnceTask implements Runnable {

    final PlayOnceLoadListener listener;

    PlayOnceTask(PlayOnceLoadListener loadListener) {
        this.listener = loadListener;
    }

    public void run() {
        listener.engine.playOnceEffect(listener.path, listener.loop);
    }

}
