/*
 * Runnable that VideoEngine.shutdown posts to the GL thread to release the native video side.
 */
package com.minelor.engine.utils.video;

final class ReleaseMovieTask implements Runnable {

    @Override
    public void run() {
        VideoEngine.releaseResources();
    }

}
