/*
 * Sends a progress value with no payload to jniCallLuaProgressCallback, passing a fresh
 * zero-length array rather than null for the data.
 */
package com.minelor.engine.utils.network;

class EmptyProgressCallbackRunnable implements Runnable {

    final ExtHttpConnection connection;
    final float progress;

    EmptyProgressCallbackRunnable(ExtHttpConnection connection, float progress) {
        this.connection = connection;
        this.progress = progress;
    }

    public void run() {
        connection.jniCallLuaProgressCallback(progress, new byte[0]);
    }
}
