/*
 * Load callback for playOnceEffect that keeps the path and loop flag so the game thread can repeat
 * the original request.
 */
package com.minelor.engine.utils.audio;

import android.media.SoundPool;

import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;

class PlayOnceLoadListener implements SoundPool.OnLoadCompleteListener {

    final EffectPlayer engine;
    final String path;
    final boolean loop;

    PlayOnceLoadListener(EffectPlayer player, String path, boolean loop) {
        this.engine = player;
        this.path = path;
        this.loop = loop;
    }

    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // Only status 0 means the load succeeded; other loads are ignored, so that request never
        // plays.
        if (status == 0) {

            Logger.logDebug("SoundPlayer", String.format("Load successfully"));

            CommonUtils.postToGameThread(new PlayOnceTask(this));
        }
    }

}
