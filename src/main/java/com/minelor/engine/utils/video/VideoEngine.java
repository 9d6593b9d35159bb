/*
 * Static entry point for movies: it checks that the file exists, marks the movie playing and hands
 * it to MovieViewController on the UI thread. initialize must run first, because every other
 * method uses the controller it creates. shutdown posts the native release to the GL thread, then
 * destroys and drops the controller. moviePlaying is set on a successful playMovie and is read by
 * MyRelativeLayout during measurement.
 */
package com.minelor.engine.utils.video;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;

import java.io.File;

public class VideoEngine {

    static MovieViewController movieViewController;
    
    public static boolean moviePlaying;

    static void releaseResources() {
        releaseJNI();
    }

    public static void initialize() {
    	movieViewController = new MovieViewController(GameActivity.instance);
        initJNI();
    }
    
    public static void pause() {
    	movieViewController.pausePlayback();
    }
    
    public static void shutdown() {
        GameActivity.instance.gameView.runOnGLThread(new ReleaseMovieTask());
    	movieViewController.destroy();
    	movieViewController = null;
    }
    
    public static void resume() {
    	movieViewController.resumePlayback();
    }
    
    private native static void initJNI();
    
    private native static void releaseJNI();
    
    public static boolean isMovieFinished() {
    	boolean b = movieViewController.isFinished();
    	// moviePlaying is cleared only here, so it stays true until someone polls and sees the
    	// controller finished.
    	if (b) {
    		moviePlaying = false;
    	}
    	return b;
    }

    public static void playMovie(String szName, boolean skippable) {
        if(new File(szName).exists()) {
            moviePlaying = true;
            // Marked before posting, so an isMovieFinished poll that runs before the UI thread
            // reaches play still reports false.
            movieViewController.markPlaying(szName, skippable);
            GameActivity.instance.runOnUiThread(new PlayMovieTask(szName, skippable));
        } else {
            Logger.logError("VideoEngine", szName + " does not exists!");
        }
    }

}
