// Stand-in for the Bugly crash reporter: its servers are not reachable here, so it keeps its
// settings and logs each report instead of uploading it.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    public static class UserStrategy {
        String appVersion;
        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    /**
     * The context and debug flag are ignored in this stub; only the key and strategy settings
     * reach the log.
     */
    public static void initCrashReport(Context context, String appKey, boolean debug, UserStrategy strategy) {
        Log.i("Bugly", "initCrashReport " + appKey + " version " + strategy.appVersion + " channel " + strategy.appChannel);
    }

    public static void enableBugly(boolean enable) {
        Log.i("Bugly", "enableBugly " + enable);
    }
}
