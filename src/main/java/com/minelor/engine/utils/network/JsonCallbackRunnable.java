/*
 * Hands a JSON response string to jniCallLuaJsonCallback, together with the connection's
 * responseCode as it stands when run() executes.
 */
package com.minelor.engine.utils.network;

class JsonCallbackRunnable implements Runnable {

    final ExtHttpConnection connection;
    final String json;

    JsonCallbackRunnable(ExtHttpConnection connection, String json) {
        this.connection = connection;
        this.json = json;
    }

    public void run() {
        connection.jniCallLuaJsonCallback(connection.responseCode, json);
    }
}
