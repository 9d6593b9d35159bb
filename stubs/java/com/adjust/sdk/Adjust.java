// Stand-in for the Adjust attribution SDK: its servers are not reachable here, so it keeps its
// configuration and logs each session change and event instead of sending them.
package com.adjust.sdk;

import android.util.Log;

public class Adjust {
    private static AdjustConfig config;

    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
        Log.i("Adjust", "onCreate " + config.appToken + " " + config.environment);
    }

    public static void trackEvent(AdjustEvent event) {
        // Revenue and currency join the log line only when setRevenue gave a currency; tests match
        // this text.
        Log.i("Adjust", "trackEvent " + event.token + (event.currency == null ? "" : " " + event.revenue + " " + event.currency));
    }

    public static void onResume() {
        Log.i("Adjust", "onResume");
    }

    public static void onPause() {
        Log.i("Adjust", "onPause");
    }
}
