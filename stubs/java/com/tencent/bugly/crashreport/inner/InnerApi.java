// Stand-in for the Bugly crash reporter (see CrashReport): a posted report is logged.
package com.tencent.bugly.crashreport.inner;

import android.util.Log;

public class InnerApi {
    public static void postCocos2dxCrashAsync(int category, String tag, String message, String stack) {
        Log.e("Bugly", "report " + category + " " + tag + ": " + message + "\n" + stack);
    }
}
