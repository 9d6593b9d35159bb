/*
 * Runnable that VideoEngine.playMovie posts to the UI thread; it passes path and looping, which
 * holds the skippable argument, to MovieViewController.play.
 */
package com.minelor.engine.utils.video;

final class PlayMovieTask implements Runnable {

    final String path;
    final boolean looping;

    PlayMovieTask(String file, boolean skipEnable) {
        path = file;
        looping = skipEnable;
    }

    @Override
    public void run() {
        VideoEngine.movieViewController.play(path, looping);
    }

}
