package com.minelor.project.the3rd.sdk;

import android.text.TextUtils;

public class SdkTools {

    //list for the sdk tools this game use
    private static final String[] USED_SDKS = new String[] {
            "use_" + "bugly",
            "use_" + "google"
    };

    /**
     * Example: returns "use_bugly" and "use_google" joined by char 1.
     */
    public static String getUsedSdk(){
        return TextUtils.join(String.valueOf((char) 1), USED_SDKS);
    }
}
