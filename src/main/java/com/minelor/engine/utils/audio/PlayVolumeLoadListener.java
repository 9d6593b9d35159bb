/*
 * Load callback for playEffectWithVolume carrying path, volume and loop, so that after a
 * successful load (status 0) the game thread can repeat the original request; failed loads are
 * dropped.
 */
package com.minelor.engine.utils.audio;

import android.media.SoundPool;

import com.minelor.engine.utils.common.CommonUtils;

class PlayVolumeLoadListener implements SoundPool.OnLoadCompleteListener {

    final EffectPlayer engine;
    final String path;
    final float volume;
    final boolean loop;

    PlayVolumeLoadListener(EffectPlayer player, String path, float volume, boolean loop) {
        this.engine = player;
        this.path = path;
        this.volume = volume;
        this.loop = loop;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            CommonUtils.postToGameThread(new PlayVolumeTask(this));
        }
    }

}
