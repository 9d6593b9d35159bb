/*
 * Asks GameActivity to exit the game, from the UI thread.
 */
package com.minelor.engine.utils.common;

import com.minelor.engine.GameActivity;

final class ExitGameTask implements Runnable {
    public void run() {
        GameActivity.instance.exitGame();
    }
}
