/*
 * Thin static wrappers over android.util.Log, one per level, each passing the tag and message
 * straight through.
 */
package com.minelor.engine.device;

import android.util.Log;

public class Logger {
    /**
     * Logs the full stack trace at error level rather than only the exception message.
     */
    public static void logException(String TAG, Exception e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }

    public static void logDebug(String TAG, String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String TAG, String msg) {
        Log.e(TAG, msg);
    }

    public static void logInfo(String TAG, String msg) {
        Log.i(TAG, msg);
    }

    public static void logVerbose(String TAG, String msg) {
        Log.v(TAG, msg);
    }

    public static void logWarning(String TAG, String msg) {
        Log.w(TAG, msg);
    }
}
