/*
 * Static version fields filled by The3rdHandler.readPackageInfo, plus the crash-report key and a
 * channel built from them.
 */
package com.minelor.project.the3rd;

public class AppInfo {
    public static String versionName;
    public static int versionCode;


    public static String getAppKey(){
        return "YOUR_BUGLY_APP_ID";
    }

    /**
     * With versionCode 42 this gives "cx2_42"; before readPackageInfo runs it gives "cx2_0".
     */
    public static String getChannel(){
        return "cx2_" + versionCode;
    }
}
