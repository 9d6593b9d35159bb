/*
 * Request modes with numeric codes; fromValue maps 1 and 2 to their modes and every other number,
 * 0 included, to normal.
 */
package com.minelor.engine.utils.network;

public enum RequestMode {
    EXT_HTTP_MODE_NORMAL(0),
    EXT_HTTP_MODE_NOT_ENCRYPT(1),
    EXT_HTTP_MODE_DOWNLOAD(2);

    private int value;

    RequestMode(int value) {
        this.value = value;
    }

    public static RequestMode fromValue(int value) {
        switch (value) {
            case 1:
                return EXT_HTTP_MODE_NOT_ENCRYPT;
            case 2:
                return EXT_HTTP_MODE_DOWNLOAD;
            default:
                return EXT_HTTP_MODE_NORMAL;
        }
    }
}
