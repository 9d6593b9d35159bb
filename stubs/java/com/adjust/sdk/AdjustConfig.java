// Stand-in for the Adjust attribution SDK (see Adjust).
package com.adjust.sdk;

import android.content.Context;

public class AdjustConfig {
    public static final String ENVIRONMENT_PRODUCTION = "production";

    final String appToken;
    final String environment;

    /**
     * The context is ignored and token and environment are stored unchecked, where Adjust
     * validates both.
     */
    public AdjustConfig(Context context, String appToken, String environment) {
        this.appToken = appToken;
        this.environment = environment;
    }
}
