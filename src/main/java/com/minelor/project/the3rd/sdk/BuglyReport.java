/*
 * Hands an error to Bugly on the UI thread of GameActivity.instance, which must already be set.
 */
package com.minelor.project.the3rd.sdk;

import com.minelor.engine.GameActivity;

public class BuglyReport {
    public static void addError( String tag, String stackTrace, String message ) {
        GameActivity.instance.runOnUiThread(new CrashReportTask(tag, message, stackTrace));
    }
}
