/*
 * Delivers a text response to jniCallLuaTextCallback, together with the connection's responseCode
 * as read when run() executes.
 */
package com.minelor.engine.utils.network;

class TextCallbackRunnable implements Runnable {

    final ExtHttpConnection connection;
    final String text;

    TextCallbackRunnable(ExtHttpConnection connection, String text) {
        this.connection = connection;
        this.text = text;
    }

    public void run() {
        connection.jniCallLuaTextCallback(connection.responseCode, text);
    }
}
