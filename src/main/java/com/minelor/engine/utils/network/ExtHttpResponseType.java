/*
 * Names the kinds of HTTP response by integer codes 0 to 3. fromValue turns a code back into its
 * constant, and any code outside 1 to 3, such as 0, 7 or -1, yields EXT_HTTP_UNKNOWN.
 */
package com.minelor.engine.utils.network;

public enum ExtHttpResponseType {
    EXT_HTTP_UNKNOWN(0),
    EXT_HTTP_TEXT(1),
    EXT_HTTP_BINARY(2),
    EXT_HTTP_JSON(3);

    private int value;

    ExtHttpResponseType(int value) {
        this.value = 0;
        this.value = value;
    }

    public static ExtHttpResponseType fromValue(int value) {
        switch (value) {
            case 1:
                return EXT_HTTP_TEXT;
            case 2:
                return EXT_HTTP_BINARY;
            case 3:
                return EXT_HTTP_JSON;
            default:
                return EXT_HTTP_UNKNOWN;
        }
    }
}
