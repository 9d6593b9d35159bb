/*
 * Plays the sample by id at the player's stored volume and rate, once with no loop, without adding
 * the stream to the per-path tracking.
 */
package com.minelor.engine.utils.audio;

class PlayLoadedSoundTask implements Runnable {

    final PlayEffectLoadListener listener;
    final int soundId;

    PlayLoadedSoundTask(PlayEffectLoadListener loadListener, int soundId) {
        this.listener = loadListener;
        this.soundId = soundId;
    }

    public void run() {
        EffectPlayer engine = listener.engine;
        engine.soundPool.play(soundId, engine.leftVolume, engine.rightVolume, 1, 0, engine.playbackRate);
    }

}
