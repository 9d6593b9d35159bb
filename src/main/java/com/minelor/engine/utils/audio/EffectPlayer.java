/*
 * Plays short sound effects through one SoundPool, keyed by file path. A path is loaded once and
 * its sample id cached in soundIds; each started stream id is appended to that path's list in
 * streamIds, which the volume, rate, stop and unload calls walk. A play request for a path not yet
 * cached starts loading, returns -1 and installs a load listener that, once loading succeeds,
 * posts a task to the game thread to play it. playOnceEffect also keeps lastPlayTimes to skip
 * repeats of a path within one second. After release every field is null and the object must not
 * be used.
 */
package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import com.minelor.engine.device.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EffectPlayer {
    private HashMap<String, Long> lastPlayTimes;
    SoundPool soundPool;
    private Context context;
    private HashMap<String, ArrayList<Integer>> streamIds;
    private HashMap<String, Integer> soundIds;
    /**
     * Default volume for plays that take no explicit volume; setEffectsVolume always sets both
     * sides to the same clamped value.
     */
    float leftVolume;
    float rightVolume;
    /**
     * Rate passed to every new play; 1.0 is normal speed.
     */
    float playbackRate = 1.0f;

    public EffectPlayer(Context ctx) {
        this.context = ctx;
        this.initFields();
    }

    private void initFields() {
        this.streamIds = new HashMap<String, ArrayList<Integer>>();
        this.soundIds = new HashMap<String, Integer>();
        this.lastPlayTimes = new HashMap<String, Long>();
        // At most 10 streams play at once; starting another lets SoundPool stop a lower-priority
        // one to make room.
        this.soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 5);
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
    }

    public float getVolume() {
        return (this.leftVolume + this.rightVolume) / 2.0f;
    }

    public int loadSound(String path) {
        int ret = -1;
        try {
            // A leading slash marks an absolute file path; anything else is opened as an asset.
            // Either way a failure is logged and -1 returned.
            if (path.startsWith("/")) {
                ret = this.soundPool.load(path, 1);
            } else {
                AssetFileDescriptor afd = this.context.getAssets().openFd(path);
                ret = this.soundPool.load(afd, 1);
                afd.close();
            }
        } catch (Exception e) {
            Logger.logException("SoundPlayer", e);
        }
        return ret;
    }

    public int playEffectWithVolume(String path, float volume, boolean loop) {
        int streamId = -1;
        Integer soundId = this.soundIds.get(path);
        if (soundId != null) {
            // A loop value of -1 repeats until stopped and 0 plays once; the explicit volume goes
            // to both channels and the stored effect volume is left unchanged.
            streamId =
                this.soundPool.play(soundId, volume, volume, 1, loop ? -1 : 0, this.playbackRate);
            ArrayList<Integer> stream = this.streamIds.get(path);
            if (stream == null) {
                stream = new ArrayList<Integer>();
                this.streamIds.put(path, stream);
            }
            stream.add(streamId);
        } else {
            // For an uncached path this only starts loading and returns -1; the listener repeats
            // this same call with the same volume once the sample is ready.
            soundId = Integer.valueOf(this.getOrLoadSoundId(path));
            if (soundId == -1) {
                return streamId;
            }
            // SoundPool keeps a single load listener, so this replaces whichever listener an
            // earlier uncached play installed.
            this.soundPool.setOnLoadCompleteListener(new PlayVolumeLoadListener(this, path, volume, loop));
        }
        return streamId;
    }

    public int playEffect(String path, boolean loop) {
        int streamId = -1;
        Integer soundId = this.soundIds.get(path);
        if (soundId != null) {
            streamId =
                this.soundPool.play(soundId, this.leftVolume, this.rightVolume, 1, loop ? -1 : 0, this.playbackRate);
            ArrayList<Integer> stream = this.streamIds.get(path);
            if (stream == null) {
                stream = new ArrayList<Integer>();
                this.streamIds.put(path, stream);
            }
            stream.add(streamId);
        } else {
            soundId = Integer.valueOf(this.getOrLoadSoundId(path));
            if (soundId == -1) {
                return streamId;
            }
            // This listener plays the sample by the id it receives on completion rather than
            // calling playEffect again.
            this.soundPool.setOnLoadCompleteListener(new PlayEffectLoadListener(this));
        }
        return streamId;
    }

    public void setEffectsVolume(float volume) {
        // Clamps to 0..1, e.g. 1.5 becomes 1.0 and -0.2 becomes 0.0, then applies it to every
        // tracked stream as well as to later plays.
        float leftVolume = volume < 0.0f ? 0.0f : (volume > 1.0f ? 1.0f : volume);
        this.leftVolume = leftVolume;
        this.rightVolume = leftVolume;
        if (this.streamIds.isEmpty()) {
            return;
        }
        for (Map.Entry<String, ArrayList<Integer>> entry : this.streamIds.entrySet()) {
            for (int streamId : entry.getValue()) {
                this.soundPool.setVolume(streamId, this.leftVolume, this.rightVolume);
            }
        }
    }

    /**
     * Not clamped, unlike setEffectsVolume, and not stored, so later plays still use the shared
     * volume.
     */
    public void setStreamVolume(int streamId, float volume) {
        this.soundPool.setVolume(streamId, volume, volume);
    }

    public void setSoundVolumeByPath(String path, float volume) {
        ArrayList<Integer> stream = this.streamIds.get(path);
        if (stream == null) {
            return;
        }
        for (int idx = 0; idx < stream.size(); ++idx) {
            this.soundPool.setVolume(stream.get(idx), volume, volume);
        }
    }

    public boolean isEffectPlaying(int streamId) {
        return false;
    }

    /**
     * Caches whatever loadSound returned, including -1, so a path that failed to load stays -1
     * until unloadSound removes it.
     */
    public int getOrLoadSoundId(String path) {
        Integer ret = this.soundIds.get(path);
        if (ret == null) {
            ret = this.loadSound(path);
            this.soundIds.put(path, ret);
        }
        return ret;
    }


    public int playOnceEffect(String path, boolean loop) {

        Logger.logDebug("SoundPlayer", String.format("Java side call playOnceEffect, path: %s, isLoop: %s", path, loop));

        int streamId = -1;
        Integer soundId = this.soundIds.get(path);

        Long dur = new Long(1000);
        Long curTick = System.currentTimeMillis();

        int priority = 1;
        // Paths containing either of these substrings get priority 2, so when the pool is full
        // they outlast priority-1 streams.
        if(path.contains("_dazhao1.mp3") || path.contains("_startbattle.mp3")){
            priority =2;
        }

        if (soundId != null) {

            Logger.logDebug("SoundPlayer", String.format("soundId != null"));

            ArrayList<Integer> stream = this.streamIds.get(path);
            if (stream == null) {
                stream = new ArrayList<Integer>();
                this.streamIds.put(path, stream);

                Logger.logDebug("SoundPlayer", String.format("streamIds == null"));

            }

            // The throttle only applies while this path still has tracked streams; stopAll and
            // stopEffectsByPath clear them, so the next call plays at once.
            if(!stream.isEmpty()){

                Logger.logDebug("SoundPlayer", String.format("!streamIds.isEmpty()"));

                // The same effect is not replayed within one second of its last start
                Long lastPlay = lastPlayTimes.get(path);
                // Example: a start at 5000 ms blocks calls up to and including 6000 ms; a call at
                // 6001 ms plays and becomes the new reference time.
                if( lastPlay != null && curTick <= (lastPlay + dur) ){

                    Logger.logDebug("SoundPlayer", String.format("not timeout, lastPlay: %d, curTick: %d", lastPlay , curTick));

                    return -1;
                }else{

                    Logger.logDebug("SoundPlayer", String.format("if (lastPlay == null || lastPlay > (dur + curTick ))"));


                    streamId = this.soundPool.play(soundId, this.leftVolume, this.rightVolume, priority, loop ? -1 : 0, this.playbackRate);
                    lastPlayTimes.put(path, curTick);
                    Logger.logDebug("SoundPlayer", String.format("do effect player: %s, saveTick: %d", path , curTick ));
                    stream.add(streamId);
                }
            }else{

                streamId = this.soundPool.play(soundId, this.leftVolume, this.rightVolume, priority, loop ? -1 : 0, this.playbackRate);
                lastPlayTimes.put(path, curTick);
                stream.add(streamId);

                Logger.logDebug("SoundPlayer", String.format("streamIds.isEmpty, do effect player: %s, curTick: %d", path , curTick ));

            }

        } else {
            // Starts loading; the listener calls playOnceEffect again once the sample is ready,
            // which then takes the cached branch and records the start time.
            soundId = Integer.valueOf(this.getOrLoadSoundId(path));

            Logger.logDebug("SoundPlayer", String.format("preloadEffect"));


            if (soundId == -1) {
                return streamId;
            }
            this.soundPool.setOnLoadCompleteListener(new PlayOnceLoadListener(this, path, loop));
        }

        return streamId;
    }

    public void pauseAll() {
        // autoPause and autoResume act on all active streams in the pool, tracked or not.
        this.soundPool.autoPause();
    }

    public void setEffectRate(float rate) {
        // Stored before touching live streams so later plays get the new rate even if updating a
        // stream throws.
        this.playbackRate = rate;
        try {

            if (this.streamIds.isEmpty()) {
                return;
            }
              for (Map.Entry<String, ArrayList<Integer>> entry : this.streamIds.entrySet()) {
                  for (int streamId : entry.getValue()) {
                      this.soundPool.setRate(streamId, rate);
                  }
              }


        } catch (Exception e) {
            Logger.logException("SoundPlayer", e);
        }
    }

    public void pauseEffect(int streamId) {
        this.soundPool.pause(streamId);
    }

    /**
     * Releasing the pool frees every loaded sample; afterwards all maps are null and any further
     * call throws NullPointerException.
     */
    public void release() {
        this.soundPool.release();
        this.streamIds.clear();
        this.soundIds.clear();
        this.lastPlayTimes.clear();
        this.soundPool = null;
        this.streamIds = null;
        this.soundIds =null;
        this.context = null;
        this.lastPlayTimes = null;
    }

    public void resumeEffect(int streamId) {
        this.soundPool.resume(streamId);
    }

    public void stopEffectsByPath(String path) {
        ArrayList<Integer> ids = this.streamIds.get(path);
        if (ids == null) {
            return;
        }
        for (int i = 0; i < ids.size(); ++i) {
            this.soundPool.stop(ids.get(i));
        }
        this.streamIds.remove(path);
    }

    public void resumeAll() {
        this.soundPool.autoResume();
    }

    /**
     * The stream is stopped first; then the first path list holding its id loses that id by
     * position, found with indexOf, so the int is used as an index and not as the element.
     */
    public void stopEffect(int streamId) {
        this.soundPool.stop(streamId);
        String found = null;
        for (String k : this.streamIds.keySet()) {
            if (!this.streamIds.get(k).contains(streamId)) continue;
            found = k;
            break;
        }
        if (found == null) {
            return;
        }
        ArrayList<Integer> list = this.streamIds.get(found);
        list.remove(list.indexOf(streamId));
    }

    /**
     * Stops the path's tracked streams before unloading the sample, then drops both map entries so
     * a later play loads it again.
     */
    public void unloadSound(String path) {
        ArrayList<Integer> streams = this.streamIds.get(path);
        if (streams != null) {
            for (Integer streamId : streams) {
                this.soundPool.stop(streamId);
            }
        }
        this.streamIds.remove(path);
        Integer sid = this.soundIds.get(path);
        this.soundPool.unload(sid);
        this.soundIds.remove(path);
    }

    public void stopAll() {
        try {

            if (this.streamIds.isEmpty()) {
                return;
            }

            for (Map.Entry<String, ArrayList<Integer>> entity : this.streamIds.entrySet()) {

                for (int streamId : entity.getValue()) {

                    this.soundPool.stop(streamId);
                }
            }

        } catch (Exception e) {

            Logger.logException("SoundPlayer", e);
        }

        // Cleared even when a stop threw, so no ids remain for streams this call tried to stop.
        this.streamIds.clear();
    }
}
