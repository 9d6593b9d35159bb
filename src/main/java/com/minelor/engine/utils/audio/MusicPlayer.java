/*
 * Plays one background track at a time through a single MediaPlayer, remembering the path it was
 * built for so repeated loads or plays of that path reuse it. Volume is kept in fields and pushed
 * to each new player; the paused flag lets resumeMusic restart only playback that pauseMusic
 * actually paused.
 */
package com.minelor.engine.utils.audio;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import com.minelor.engine.device.Logger;

public class MusicPlayer {
    private MediaPlayer player;
    private boolean paused;
    private String currentPath;
    private Context context;
    private float leftVolume;
    private float rightVolume;

    public MusicPlayer(Context ctx) {
        this.context = ctx;
        this.resetState();
    }

    /**
     * Returns a prepared player, or null after logging when the source cannot be opened or
     * prepared; a leading slash means a file path, anything else an asset.
     */
    private MediaPlayer createPlayer(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                AssetFileDescriptor afd = this.context.getAssets().openFd(path);
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            player.prepare();
            player.setVolume(this.leftVolume, this.rightVolume);
        } catch (Exception e) {
            player.release();
            player = null;
            Logger.logException("MusicPlayer", e);
        }
        return player;
    }

    private void resetState() {
        this.leftVolume = 0.5f;
        this.rightVolume = 0.5f;
        this.player = null;
        this.paused = false;
        this.currentPath = null;
    }

    public float getVolume() {
        float ret = 0.0f;
        if (this.player != null) {
            // Reports 0 while no player exists, even if a volume has been set.
            ret = (this.leftVolume + this.rightVolume) / 2.0f;
        }
        return ret;
    }

    /**
     * Clamps to 0..1, e.g. 2.0 becomes 1.0; the value is also kept for players created later.
     */
    public void setVolume(float volume) {
        if (volume < 0.0f) {
            volume = 0.0f;
        }
        if (volume > 1.0f) {
            volume = 1.0f;
        }
        this.leftVolume = volume;
        this.rightVolume = volume;
        if (this.player != null) {
            this.player.setVolume(this.leftVolume, this.rightVolume);
        }
    }

    public void loadTrack(String path) {
        // Only a different path replaces the player; asking for the current path keeps it as it
        // is, at its current position.
        if (this.currentPath == null || !this.currentPath.equals(path)) {
            if (this.player != null) {
                this.player.release();
            }
            this.player = this.createPlayer(path);
            this.currentPath = path;
        }
    }

    public void playMusic(String path, boolean loop) {
        if (this.currentPath != null) {
            if (!this.currentPath.equals(path)) {
                if (this.player != null) {
                    this.player.release();
                }
                this.player = this.createPlayer(path);
                this.currentPath = path;
            }
        } else {
            this.player = this.createPlayer(path);
            this.currentPath = path;
        }
        if (this.player == null) {
            Log.e("MusicPlayer", "playBackgroundMusic: background media player is null");
            return;
        }
        // stop then prepare returns the player to the prepared state, so start is valid whether it
        // was playing, paused, stopped or freshly created.
        this.player.stop();
        this.player.setLooping(loop);
        try {
            this.player.prepare();
            // Starts from 1 ms, not 0, unlike rewindMusic.
            this.player.seekTo(1);
            this.player.start();
            this.paused = false;
        } catch (Exception e) {
            Logger.logException("MusicPlayer", e);
        }
    }

    public boolean isPlaying() {
        return this.player == null ? false : this.player.isPlaying();
    }

    public void pauseMusic() {
        // paused is set only if something was actually playing, so pausing a stopped player leaves
        // resumeMusic with nothing to do.
        if (this.player != null && this.player.isPlaying()) {
            this.player.pause();
            this.paused = true;
        }
    }

    public void release() {
        if (this.player != null) {
            this.player.release();
        }
        this.context = null;
    }

    public void resumeMusic() {
        if (this.player != null && this.paused) {
            this.player.start();
            this.paused = false;
        }
    }

    public void rewindMusic() {
        if (this.player != null) {
            this.player.stop();
            try {
                // A stopped MediaPlayer must be prepared again before it can seek or start.
                this.player.prepare();
                this.player.seekTo(0);
                this.player.start();
                this.paused = false;
            } catch (Exception e) {
                Logger.logException("MusicPlayer", e);
            }
        }
    }

    public void stopMusic() {
        if (this.player != null) {
            this.player.stop();
            // Clearing paused keeps resumeMusic from restarting a stopped track.
            this.paused = false;
        }
    }
}
