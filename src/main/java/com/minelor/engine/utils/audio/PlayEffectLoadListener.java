/*
 * Load callback for playEffect: on a successful load (status 0) it hands the loaded sample id to
 * the game thread for one play; failed loads are dropped.
 */
package com.minelor.engine.utils.audio;

import android.media.SoundPool;

import com.minelor.engine.utils.common.CommonUtils;

class PlayEffectLoadListener implements SoundPool.OnLoadCompleteListener {

    final EffectPlayer engine;

    PlayEffectLoadListener(EffectPlayer player) {
        this.engine = player;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        if (status == 0) {
            CommonUtils.postToGameThread(new PlayLoadedSoundTask(this, sampleId));
        }
    }

}
