/*
 * Exercises AudioEngine and VideoEngine against Robolectric shadows while the Game rule runs the
 * activity. Background music is checked through the MediaPlayer the engine creates, effects
 * through the shadow of the engine's SoundPool, and movies through the VideoView added to the
 * activity's root layout. Effect loads are completed by hand with notifyPathLoaded, and Game.sync
 * is called before asserting, so any play deferred until the load has happened.
 */
package com.minelor.engine.utils.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.utils.video.VideoEngine;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioVideoTest {
    @Rule
    public final Game game = new Game();
    /**
     * Every MediaPlayer created during a test, in order, so the last entry is the player the
     * engine just made.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void start() {
        // Only these two tracks get media info, each 60 seconds long; other paths such as
        // /missing.mp3 get none, which the volume test uses to make playback fail.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        for (String track : new String[]{"/bgm.mp3", "/battle.mp3"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
    }

    @Test
    public void musicPlaysLoopsPausesResumesRewindsAndStops() {
        assertEquals(0f, AudioEngine.getBackgroundMusicVolume(), 0);
        AudioEngine.playBackgroundMusic("/bgm.mp3", true);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertTrue(player.isLooping());

        AudioEngine.pauseBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        AudioEngine.resumeBackgroundMusic();
        assertTrue(AudioEngine.isBackgroundMusicPlaying());

        // Rewinding from 5000 ms goes back to 0 and leaves the music playing.
        player.seekTo(5000);
        AudioEngine.rewindBackgroundMusic();
        assertEquals(0, player.getCurrentPosition());
        assertTrue(AudioEngine.isBackgroundMusicPlaying());

        AudioEngine.stopBackgroundMusic();
        // After a stop, resume does not start the track again.
        AudioEngine.resumeBackgroundMusic();
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
    }

    @Test
    public void musicVolumeIsClampedAndKeptAcrossTracksAndAMissingTrackPlaysNothing() {
        AudioEngine.playBackgroundMusic("/bgm.mp3", false);
        // Volume is clamped to 0..1: 1.7 reads back as 1 and -0.2 as 0, and the 0.3 set next
        // carries over to the battle track.
        AudioEngine.setBackgroundMusicVolume(1.7f);
        assertEquals(1f, AudioEngine.getBackgroundMusicVolume(), 0);
        AudioEngine.setBackgroundMusicVolume(-0.2f);
        assertEquals(0f, AudioEngine.getBackgroundMusicVolume(), 0);
        AudioEngine.setBackgroundMusicVolume(0.3f);
        AudioEngine.playBackgroundMusic("/battle.mp3", false);
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertEquals(0.3f, AudioEngine.getBackgroundMusicVolume(), 0);

        // With no media info the engine gets no player, logs under MusicPlayer, and the earlier
        // track is no longer playing.
        AudioEngine.playBackgroundMusic("/missing.mp3", true);
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        assertTrue(ShadowLog.getLogsForTag("MusicPlayer").stream().anyMatch(log -> log.msg.contains("media player is null")));
    }

    /**
     * Reaches AudioEngine's private static effects field by reflection to get the shadow of its
     * EffectPlayer's SoundPool.
     */
    private static ShadowSoundPool pool() throws Exception {
        Field effects = AudioEngine.class.getDeclaredField("effects");
        effects.setAccessible(true);
        return shadowOf(((EffectPlayer) effects.get(null)).soundPool);
    }

    @Test
    public void effectsPlayOnceLoadedAtTheirVolumeRateAndLoop() throws Exception {
        ShadowSoundPool pool = pool();
        AudioEngine.preloadEffect("/hit.ogg");
        // A preloaded effect plays at once with a stream id other than -1, at the default volume
        // of 0.5.
        assertNotEquals(-1, AudioEngine.playEffect("/hit.ogg", false));
        assertEquals(0.5f, pool.getPathPlaybacks("/hit.ogg").get(0).leftVolume, 0);

        // An effect not yet loaded returns -1 but is still played once its load is reported.
        assertEquals(-1, AudioEngine.playEffect("/new.ogg", false));
        pool.notifyPathLoaded("/new.ogg", true);
        Game.sync();
        assertTrue(pool.wasPathPlayed("/new.ogg"));

        // Effects volume clamps 1.5 to 1; playEffectVolume's own 0.8 wins, looping shows as loop
        // -1, and the play speed becomes rate 1.25.
        AudioEngine.setEffectsVolume(1.5f);
        assertEquals(1f, AudioEngine.getEffectsVolume(), 0);
        AudioEngine.setEffectPlaySpeed(1.25f);
        assertEquals(-1, AudioEngine.playEffectVolume("/loud.ogg", 0.8f, true));
        pool.notifyPathLoaded("/loud.ogg", true);
        Game.sync();
        ShadowSoundPool.Playback loud = pool.getPathPlaybacks("/loud.ogg").get(0);
        assertEquals(0.8f, loud.leftVolume, 0);
        assertEquals(-1, loud.loop);
        assertEquals(1.25f, loud.rate, 0);

        // After unloading, the path counts as not loaded again.
        AudioEngine.unloadEffect("/hit.ogg");
        assertEquals(-1, AudioEngine.playEffect("/hit.ogg", false));

        // While the activity is paused all three play calls return -1, even for a path that has
        // loaded.
        game.controller().pause();
        assertEquals(-1, AudioEngine.playEffect("/new.ogg", false));
        assertEquals(-1, AudioEngine.playEffectVolume("/new.ogg", 1f, false));
        assertEquals(-1, AudioEngine.playOnceEffect("/new.ogg", false));
        game.controller().resume();
    }

    @Test
    public void playOnceWaitsASecondWhileItsStreamsLast() throws Exception {
        ShadowSoundPool pool = pool();
        AudioEngine.preloadEffect("/coin.ogg");
        int stream = AudioEngine.playOnceEffect("/coin.ogg", false);
        assertNotEquals(-1, stream);
        assertEquals(-1, AudioEngine.playOnceEffect("/coin.ogg", false));
        AudioEngine.stopEffectWithPath("/coin.ogg");
        assertNotEquals(-1, AudioEngine.playOnceEffect("/coin.ogg", false));
        AudioEngine.stopEffect(stream);
        assertNotEquals(-1, AudioEngine.playOnceEffect("/coin.ogg", false));
        assertEquals(3, pool.getPathPlaybacks("/coin.ogg").size());

        // An unloaded playOnce also returns -1 now and plays, looping, once loaded.
        assertEquals(-1, AudioEngine.playOnceEffect("/late.ogg", true));
        pool.notifyPathLoaded("/late.ogg", true);
        Game.sync();
        assertEquals(-1, pool.getPathPlaybacks("/late.ogg").get(0).loop);
        // These only need to run without throwing; nothing is asserted.
        AudioEngine.pauseAllEffects();
        AudioEngine.resumeAllEffects();
        AudioEngine.stopAllEffects();
    }

    /**
     * Finds the VideoView that playMovie adds to the root layout, or null once the movie has been
     * removed.
     */
    private static VideoView videoView() {
        for (int i = 0; i < GameActivity.instance.getRootLayout().getChildCount(); i++) {
            View child = GameActivity.instance.getRootLayout().getChildAt(i);
            if (child instanceof VideoView) {
                return (VideoView) child;
            }
        }
        return null;
    }

    @Test
    public void moviesPlayOverTheGameAndEndBySkipOrCompletion() throws Exception {
        // The file must exist, as the .missing case below shows; an empty one is enough here.
        File movie = new File(DeviceInfo.getCachePath(), "intro.mp4");
        movie.createNewFile();
        View gameView = GameActivity.instance.gameView;

        VideoEngine.playMovie(movie.getPath(), true);
        VideoView video = videoView();
        assertEquals(movie.getPath(), shadowOf(video).getVideoPath());
        assertEquals(View.INVISIBLE, gameView.getVisibility());
        assertFalse(VideoEngine.isMovieFinished());
        VideoEngine.pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        VideoEngine.resume();
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // With true, a single touch down skips: the view is removed, the game view shows again and
        // the movie counts as finished.
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(null, videoView());
        assertEquals(View.VISIBLE, gameView.getVisibility());
        assertTrue(VideoEngine.isMovieFinished());
        assertFalse(VideoEngine.moviePlaying);

        VideoEngine.playMovie(movie.getPath(), false);
        video = videoView();
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // With false a tap does not skip; idling the main looper runs anything the tap posted
        // before checking, and only completion ends the movie.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video, videoView());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(null, videoView());
        assertEquals(View.VISIBLE, gameView.getVisibility());

        // A missing file adds no view, logs under VideoEngine and reports the movie finished at
        // once.
        VideoEngine.playMovie(movie.getPath() + ".missing", true);
        assertEquals(null, videoView());
        assertTrue(ShadowLog.getLogsForTag("VideoEngine").get(0).msg.endsWith("does not exists!"));
        assertTrue(VideoEngine.isMovieFinished());
        assertFalse(VideoEngine.moviePlaying);
    }
}
