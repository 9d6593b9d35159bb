/*
 * Static facade that routes game audio calls to one background music player and one sound-effect
 * player, both built from the running activity by initialize. Every other method dereferences
 * those two fields, so initialize must run before any of them, and again after releaseAll, which
 * nulls them. Native-side state is created by initJNI once both players exist and is torn down by
 * releaseJNI on the GL thread. Play calls return -1 both when a play is refused and when an effect
 * is still loading.
 */
package com.minelor.engine.utils.audio;

import com.minelor.engine.GameActivity;

public class AudioEngine {

    private static EffectPlayer effects;
    private static MusicPlayer backgroundMusic;

    /**
     * Package-private so ReleaseTask can reach the native release from the GL thread.
     */
    static void releaseNativeResources() {
        releaseJNI();
    }

    public static void initialize() {
        backgroundMusic = new MusicPlayer(GameActivity.instance);
        effects = new EffectPlayer(GameActivity.instance);
        initJNI();
    }

    public static void pauseAllAudio() {
    	// Effects are stopped rather than paused, which also clears their tracked stream ids, so
    	// resumeAllEffects cannot bring them back afterwards.
    	AudioEngine.backgroundMusic.pauseMusic();
    	AudioEngine.effects.stopAll();
    }

    public static void releaseAll() {
    	// The native release is handed to the GL thread through runOnGLThread instead of being
    	// called on this thread, while the Java players are released here right away.
    	GameActivity.instance.gameView.runOnGLThread(new ReleaseTask());
    	AudioEngine.backgroundMusic.release();
    	AudioEngine.effects.release();
    	AudioEngine.backgroundMusic = null;
    	AudioEngine.effects = null;
    }

    public static void resumeMusic() {
    	AudioEngine.backgroundMusic.resumeMusic();
    }

    private static native void initJNI();

    public static float getBackgroundMusicVolume() {
        return AudioEngine.backgroundMusic.getVolume();
    }

    public static float getEffectsVolume() {
    	return AudioEngine.effects.getVolume();
    }

    public static boolean isBackgroundMusicPlaying() {
    	return AudioEngine.backgroundMusic.isPlaying();
    }

    public static boolean isEffectPlaying(int stream) {
    	return AudioEngine.effects.isEffectPlaying(stream);
    }

    public static void pauseAllEffects() {
    	AudioEngine.effects.pauseAll();
    }

    public static void pauseBackgroundMusic() {
    	AudioEngine.backgroundMusic.pauseMusic();
    }


    public static void pauseEffect(int stream) {
    	AudioEngine.effects.pauseEffect(stream);
    }

    public static void playBackgroundMusic(String url, boolean loop) {
    	AudioEngine.backgroundMusic.playMusic(url, loop);
    }

    public static int playEffect(String url, boolean loop) {
    	// While the activity is not resumed no effect starts; -1 is the same value the players
    	// return when nothing was started.
    	if (!GameActivity.instance.resumed) {
    		return -1;
    	}
        return AudioEngine.effects.playEffect(url, loop);
    }

    public static int playEffectVolume(String url, float volume, boolean loop) {
    	if (!GameActivity.instance.resumed) {
    		return -1;
    	}
        return AudioEngine.effects.playEffectWithVolume(url, volume, loop);
    }

    public static int playOnceEffect(String url, boolean loop) {
    	if (!GameActivity.instance.resumed) {
    		return -1;
    	}
        return AudioEngine.effects.playOnceEffect(url, loop);
    }

    /**
     * Loads the track without starting it; a later playBackgroundMusic with the same path reuses
     * that prepared player.
     */
    public static void preloadBackgroundMusic(String path) {
    	AudioEngine.backgroundMusic.loadTrack(path);
    }

    public static void preloadEffect(String url) {
    	// Loads and caches the sample id; the returned id is dropped because later plays look it
    	// up by path.
    	AudioEngine.effects.getOrLoadSoundId(url);
    }

    private static native void releaseJNI();

    public static void resumeAllEffects() {
    	AudioEngine.effects.resumeAll();
    }

    public static void resumeBackgroundMusic() {
    	AudioEngine.backgroundMusic.resumeMusic();
    }

    public static void resumeEffect(int stream) {
    	AudioEngine.effects.resumeEffect(stream);
    }

    public static void rewindBackgroundMusic() {
    	AudioEngine.backgroundMusic.rewindMusic();
    }

    // Playback speed is not applied to background music
    public static void setBackgroundMusicPlaySpeed(float speed) {
    }

    public static void setBackgroundMusicVolume(float volume) {
    	AudioEngine.backgroundMusic.setVolume(volume);
    }

    public static void setEffectPlaySpeed(float speed) {
    	// Stores the rate for later plays and also applies it to every tracked effect stream.
    	AudioEngine.effects.setEffectRate(speed);
    }

    public static void setEffectsVolume(float volume) {
    	AudioEngine.effects.setEffectsVolume(volume);
    }

    public static void setSingleSoundVolume(int stream, float volume) {
    	AudioEngine.effects.setStreamVolume(stream, volume);
    }

    public static void setSingleSoundVolumeWithPath(String audio, float volume) {
    	AudioEngine.effects.setSoundVolumeByPath(audio, volume);
    }

    public static void stopAllEffects() {
    	AudioEngine.effects.stopAll();
    }

    public static void stopBackgroundMusic() {
    	AudioEngine.backgroundMusic.stopMusic();
    }

    public static void stopEffect(int stream) {
    	AudioEngine.effects.stopEffect(stream);
    }

    public static void stopEffectWithPath(String audio) {
    	AudioEngine.effects.stopEffectsByPath(audio);
    }

    public static void unloadEffect(String audio) {
    	AudioEngine.effects.unloadSound(audio);
    }

}
