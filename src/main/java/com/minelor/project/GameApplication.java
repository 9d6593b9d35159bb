/*
 * Application object that prepares process-wide services before any activity exists. It reads the
 * package version into AppInfo, starts Bugly crash reporting tagged with that version and channel,
 * and after the framework's onCreate lets The3rdHandler start Adjust. It also installs itself as
 * the default handler for uncaught exceptions, so a crash on any thread is logged before the
 * process is ended.
 */
package com.minelor.project;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.project.the3rd.AppInfo;
import com.minelor.project.the3rd.The3rdHandler;
import com.tencent.bugly.crashreport.CrashReport;

public class GameApplication extends Application implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "GameApplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        The3rdHandler.getInstance().onAttachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logWarning(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        Logger.logWarning(TAG, "onCreate");

        // setup handler for uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(this);

        // This must come before the Bugly setup. AppInfo.versionName stays null and versionCode
        // stays 0 until it runs, and the channel is built from versionCode.
        The3rdHandler.getInstance().readPackageInfo(this);

        Context context = getApplicationContext();
        CrashReport.UserStrategy crashStrategy = new CrashReport.UserStrategy(context);
        crashStrategy.setAppVersion(AppInfo.versionName);
        crashStrategy.setAppChannel(AppInfo.getChannel());
        String appKey = AppInfo.getAppKey();
        // The third argument is Bugly's debug flag; false starts reporting in non-debug mode.
        CrashReport.initCrashReport(context, appKey, false, crashStrategy);
        CrashReport.enableBugly(true);

        // call super class create
        super.onCreate();

        // This runs after super.onCreate. It stores this application in The3rdHandler.application
        // and configures Adjust.
        The3rdHandler.getInstance().onCreateApp(this);
    }

    @Override
    public void onLowMemory() {
        Logger.logWarning(TAG, "onLowMemory");
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        Logger.logWarning(TAG, "onTerminate");
        super.onTerminate();
    }

    /**
     * Decides which throwables uncaughtException only logs. Returning false sends every throwable
     * down the crash branch.
     */
    private boolean isIgnoredException(Throwable ex) {
        return false;
    }


    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!isIgnoredException(e)) {
            // The thread name and full stack trace are logged before CommonUtils.killApp runs.
            Logger.logError(TAG, String.format("Application crashed on thread: %s\nwith uncaught exception: %s", t.getName(), Log.getStackTraceString(e)));
            CommonUtils.killApp();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(t, e);
            System.exit(10);
        }
        else{
            Logger.logWarning(TAG, String.format("Ignoring on thread: %s\n,exception: %s", t.getName(), Log.getStackTraceString(e)));
        }
    }

}
