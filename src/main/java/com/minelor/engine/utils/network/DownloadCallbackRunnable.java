/*
 * Reports a finished download by passing the connection's responseCode and localPath to
 * jniCallLuaDownloadCallback; both are read when run() executes.
 */
package com.minelor.engine.utils.network;

class DownloadCallbackRunnable implements Runnable {
    final ExtHttpConnection connection;

    DownloadCallbackRunnable(ExtHttpConnection connection) {
        this.connection = connection;
    }

    public void run() {
        connection.jniCallLuaDownloadCallback(connection.responseCode, connection.localPath);
    }
}
