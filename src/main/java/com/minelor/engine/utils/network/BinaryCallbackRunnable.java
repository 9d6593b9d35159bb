/*
 * Carries a binary body to the connection's jniCallLuaBinaryCallback, together with responseCode
 * as read when run() executes, not when the object is built.
 */
package com.minelor.engine.utils.network;

class BinaryCallbackRunnable implements Runnable {
    final ExtHttpConnection connection;
    final byte[] data;

    BinaryCallbackRunnable(ExtHttpConnection connection, byte[] data) {
        this.connection = connection;
        this.data = data;
    }

    public void run() {
        connection.jniCallLuaBinaryCallback(connection.responseCode, data);
    }
}
