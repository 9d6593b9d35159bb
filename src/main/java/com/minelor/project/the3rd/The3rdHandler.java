/*
 * Singleton that fans activity and application lifecycle events out to the third-party SDKs. When
 * the application is created it stores the application and starts Adjust; it then reports Adjust
 * pauses and resumes. When the activity is created it starts GoogleSDK, and it passes every
 * activity result to GoogleSDK. It also copies the package version into AppInfo. The static
 * activity and application fields are set from CustomGameActivity.onCreate and onCreateApp. Most
 * of the other lifecycle hooks have empty bodies.
 */
package com.minelor.project.the3rd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;
import com.minelor.project.the3rd.sdk.GoogleSDK;

public class The3rdHandler {

    public static Activity activity = null;
    public static Application application = null;

    /**
     * This method is static, so callers can send an event without the singleton. The string en is
     * passed to Adjust unchanged.
     */
    public static void trackAdjustEvent(String en){
        Log.i("The3rdHandler","trackAdjustEvent en: " + en);
        Adjust.trackEvent(new AdjustEvent(en));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        GoogleSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On NameNotFoundException the trace is printed and AppInfo keeps null and 0, so the Bugly
     * channel becomes "cx2_0".
     */
    public void readPackageInfo(Application app){
        try {
            PackageManager manager = app.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    app.getPackageName(), 0);
            AppInfo.versionName = info.versionName;
            AppInfo.versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onAttachBaseContext(Context context){

    }

    public void onNewIntent(Intent intent){

    }

    public void onConfigurationChanged(Configuration newConfig){

    }

    /**
     * Called from CustomGameActivity.onCreate after the engine's onCreate. GoogleSDK.initSdk
     * clears its pay flag and starts Mobile Ads with GameActivity.instance. The null check that
     * follows logs an error but does not stop that setup.
     */
    public void onCreate(Bundle savedInstanceState){
        Logger.logDebug("The3rdHandler","onCreate");

        //google init
        Log.i("The3rdHandler","GoogleSDK init");
        GoogleSDK.getInstance().initSdk();

        if(GameActivity.instance == null) {
            Log.e("The3rdHandler","GameActivity.gameActivity is null");
        }

        Log.i("The3rdHandler","GoogleSDK init end");
    }

    private String[] permissions = {
            android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public void onWindowFocusChanged(boolean hasFocus){

    }

    public void onDestroy(){

    }

    /**
     * Called from GameApplication.onCreate, which Android runs before any activity is created.
     * Adjust is therefore configured before the activity's onResume and onPause report sessions.
     */
    public void onCreateApp(Application app){
        Logger.logDebug("The3rdHandler", "********************   ******************");
        Logger.logDebug("The3rdHandler", "********************   ******************");
        Logger.logDebug("The3rdHandler", "onCreateApp");

        The3rdHandler.application = app;

        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(app, appToken, environment);

        // Adjust is started in its production environment with the config built above.
        Adjust.onCreate(config);
    }

    public void onPause(){
        Adjust.onPause();
    }

    public void onRestart(){

    }

    public void onResume(){
        Adjust.onResume();
    }

    public void onStart(){

    }

    public void onStop(){

    }

    /**
     * InstanceHolder is initialized on the first call, so the singleton is created lazily. JVM
     * class initialization ensures that concurrent first calls still get a single instance.
     */
    public static The3rdHandler getInstance(){
        return InstanceHolder.INSTANCE;
    }
    private The3rdHandler(){

    }
    private static class InstanceHolder{
        private static final The3rdHandler INSTANCE = new The3rdHandler();
    }
}
