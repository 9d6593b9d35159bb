/*
 * Forwards one progress update, a float and its chunk of bytes, to jniCallLuaProgressCallback,
 * passing the captured array as given and no response code.
 */
package com.minelor.engine.utils.network;

class ProgressCallbackRunnable implements Runnable {

    final ExtHttpConnection connection;
    final float progress;
    final byte[] data;

    ProgressCallbackRunnable(ExtHttpConnection connection, float progress, byte[] data) {
        this.connection = connection;
        this.progress = progress;
        this.data = data;
    }

    public void run() {
        connection.jniCallLuaProgressCallback(progress, data);
    }
}
