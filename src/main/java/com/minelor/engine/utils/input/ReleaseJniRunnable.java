/*
 * Posted to the GL thread by destroyInput to release native state.
 */
package com.minelor.engine.utils.input;

final class ReleaseJniRunnable implements Runnable {

    @Override
    public void run() {
        TextInput.cleanupJni();
    }
}
