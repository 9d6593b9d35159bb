/*
 * Gathers static helpers that bridge the game engine's native side and Android: device queries,
 * web view and logo overlays, alerts, URLs, locale, screenshots and lifecycle. Work that touches
 * Android views is wrapped in small Runnable tasks posted to the UI thread, while calls into
 * native code are posted to the GL thread through the game view. The web view and alert methods
 * block their caller on lock until the posted task sets uiDone and notifies, so they return only
 * once the UI change has been made.
 */
package com.minelor.engine.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;
import com.minelor.engine.device.ResourceIds;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;
import com.minelor.engine.utils.network.ExtHttpConnection;

import java.util.Locale;

public class CommonUtils {

    /**
     * new Handler() binds to the Looper of whichever thread first initialises this class.
     */
    public static Handler mainHandler = new Handler();
    // Monitor used to wait until a task posted to the UI thread has finished
    private static String lock = "";
    /**
     * Every blocking method sets this false before posting its task; the task sets it true while
     * holding lock. Being volatile, the caller sees the change.
     */
    static volatile boolean uiDone = false;

    /**
     * Gives the package's UI tasks the same monitor that the blocking methods wait on.
     */
    static String getLock() {
        return lock;
    }

    public static void postToGameThread(Runnable runnable) {
        GameActivity.instance.gameView.runOnGLThread(runnable);
    }

    public static native void callLuaHandleWebViewURL(String url);
    /**
     * Called from AlertCanceledTask on the GL thread with the dialog's request code.
     */
    static native void callLuaOnAlertViewCanceled(int requestCode);

    private static native void callLuaOnPause();
    private static native void callLuaOnResume();

    /**
     * Does not wait for the UI thread and always reports true.
     */
    public static boolean createLogo(String url, int x, int y, int width, int height) {
        GameActivity.instance.runOnUiThread(new CreateLogoTask(url, x, y, width, height));
        return true;
    }

    public static boolean createWebview(String url, int x, int y, int width, int height) {
        // Reset before posting, so a true left over from an earlier call cannot skip the wait.
        uiDone = false;
        GameActivity.instance.runOnUiThread(new CreateWebviewTask(url, x, y, width, height));
        synchronized (lock) {
            // Checking the flag in a loop covers the task finishing before this thread reaches the
            // lock, as well as spurious wakeups; an interrupt is only logged and the wait resumes.
            while (!uiDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("CommonUtils", e);
                }
            }
        }
        return true;
    }

    /**
     * Called from ReleaseAllTask on the GL thread.
     */
    static void releaseCore() {
        releaseJNI();
    }

    public static void destroyLogo() {
        GameActivity.instance.runOnUiThread(new DestroyLogoTask());
    }

    /**
     * Blocks like createWebview until DestroyWebviewTask has removed the view.
     */
    public static void destroyWebview() {
        uiDone = false;
        GameActivity.instance.runOnUiThread(new DestroyWebviewTask());
        synchronized (lock) {
            while (!uiDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("CommonUtils", e);
                }
            }
        }
    }

    public static void disableIdleTimer(boolean disabled) {
        Handler handler = GameActivity.uiHandler;
        // Sends 1004 when disabled is true and 1005 otherwise; GameActivity.uiHandler decides what
        // each code does.
        handler.sendEmptyMessage(disabled ? 1004 : 1005);
    }

    static void releaseSysmail() {
        releaseSysmailJNI();
    }

    public static void exitGame() {
        GameActivity.instance.runOnUiThread(new ExitGameTask());
    }

    static void releaseWebview() {
        releaseWebviewJNI();
    }

    public static String getFilesPath() {
        return GameActivity.instance.getFilesDir().getAbsolutePath();
    }

    public static int getAndroidDeviceAvailMem() {
        // Clamps before the cast so a large value cannot wrap negative: 3,000,000,000 becomes
        // 2,147,483,647.
        return (int) Math.min(DeviceInfo.getAvailMemory(), Integer.MAX_VALUE);
    }

    public static int getAndroidDeviceMem() {
        return (int) Math.min(DeviceInfo.getTotalMemory(), Integer.MAX_VALUE);
    }

    public static String getAndroidGAID() {
        return DeviceInfo.getAdvertisingId();
    }

    public static String getAndroidIMEI() {
        return DeviceInfo.getDeviceId();
    }

    public static String getAndroidId() {
        return DeviceInfo.getAndroidId();
    }

    public static String getAndroidOAID() {
        return DeviceInfo.getSerialNumber();
    }

    public static String getAppVersion() {
        Logger.logError("CommonUtils", String.format("getAppVersion %s ", DeviceInfo.getVersionName()));
        return DeviceInfo.getVersionName();
    }

    public static String getBundleIdentifier() {
        return DeviceInfo.getPackageName();
    }

    /**
     * Prefers the SIM's country; if that is empty or the telephony lookup throws, falls back to
     * the configuration locale's country, then trims and upper-cases, so "us " becomes "US".
     */
    public static String getCountryCode() {
        String countryCode = "";
        Activity activity = GameActivity.instance;
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                countryCode = tm.getSimCountryIso();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countryCode.equals("")) {
            countryCode = activity.getResources().getConfiguration().locale.getCountry();
        }
        countryCode = countryCode.trim().toUpperCase();
        Logger.logDebug("CommonUtils", String.format("android get courntry code = %s", countryCode));
        return countryCode;
    }

    public static String getDeviceInfo() {
        return DeviceInfo.getDeviceKey();
    }

    public static String getDeviceLanguage() {
        return DeviceInfo.getLanguageCode();
    }

    public static String getDeviceVersion() {
        return DeviceInfo.getDeviceModel();
    }

    public static int getDragPixes() {
        DisplayMetrics metrics = new DisplayMetrics();
        GameActivity.instance.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Scales 6 pixels by vertical dpi relative to 132 dpi and truncates: 264 dpi gives 6 * 264
        // / 132 = 12.
        return (int) ((6.0f * metrics.ydpi) / 132.0f);
    }

    public static String getFromIdForPlatform() {
        return "default";
    }

    public static String getGameName() {
        return DeviceInfo.getAppName();
    }

    public static String getLocalIPAddress() {
        return DeviceInfo.getIpAddress();
    }

    public static String getMacAddress() {
        // Swaps colons for dashes, so "aa:bb:cc" becomes "aa-bb-cc".
        return DeviceInfo.getMacAddress().replace(":", "-");
    }

    public static String getNetworkIPAddress() {
        return DeviceInfo.getUserId();
    }

    public static String getOSVersion() {
        return DeviceInfo.getOsVersion();
    }

    public static String getPlatformChannelId() {
        return "default";
    }

    public static String getTimeZone() {
        return DeviceInfo.getTimeZoneId();
    }

    public static String getUDID() {
        return DeviceInfo.getUniqueId();
    }

    /**
     * Initialises the core, sysmail and webview native parts in that order; ReleaseAllTask
     * releases them in the same order.
     */
    public static void initAll() {
        initJNI();
        initSysmailJNI();
        initWebviewJNI();
    }

    public static boolean hasNotch() {
        return NotchUtil.hasNotch(GameActivity.instance);
    }

    /**
     * bHidden goes unchanged to WebViewOverlay.setWebViewHidden; the call blocks until the UI
     * thread has applied it.
     */
    public static void hideWebview(boolean bHidden) {
        uiDone = false;
        GameActivity.instance.runOnUiThread(new HideWebviewTask(bHidden));
        synchronized (lock) {
            while (!uiDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("CommonUtils", e);
                }
            }
        }
    }

    public static void killApp() {
        // Ends the process at once, so no further activity lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private static native void initJNI();
    private static native void initSysmailJNI();
    private static native void initWebviewJNI();


    public static void installApk(String name) {
        // The posted task runs chmod on the UI thread and then starts the installer from a Timer
        // thread.
        GameActivity.instance.runOnUiThread(new ApkInstallTask(name));
    }

    /**
     * Returns 1 or 0 instead of a boolean; any other connection type, or no connected network,
     * gives 0.
     */
    public static int isNetConnected() {
        int type = 0;
        int result = 0;
        NetworkInfo info = getActiveNetwork();
        if (info != null && info.isConnected()) {
            // Only mobile (0) and wifi (1) connections count
            int len = 2;
            while (type < len) {
                if (info.getType() == type) {
                    result = 1;
                    break;
                }
                type++;
            }
        }
        return result;
    }

    public static int isReachableWifi() {
        int result = 0;
        NetworkInfo info = getActiveNetwork();
        // 1 only when the active, connected network has type 1.
        if (info != null && info.isConnected() && info.getType() == 1) {
            result = 1;
        }
        return result;
    }

    public static void onBackPressed() {
        // Forwards the key to the Lua function device_call with the action "backpressed" and an
        // empty argument.
        LuaJavaBridge.callLuaFunction("device_call", "backpressed", "", null);
    }

    public static void pauseLuaAsync() {
        // Posts to the GL thread so callLuaOnPause runs where the native engine runs.
        GameActivity.instance.gameView.runOnGLThread(new PauseLuaTask());
    }

    static void onPause() {
        callLuaOnPause();
    }

    public static void resumeLuaAsync() {
        GameActivity.instance.gameView.runOnGLThread(new ResumeLuaTask());
    }

    static void onResume() {
        callLuaOnResume();
    }

    public static void releaseAllAsync() {
        // Releases all native parts on the GL thread; after this, the native callbacks cannot be
        // expected to work until initAll runs again.
        GameActivity.instance.gameView.runOnGLThread(new ReleaseAllTask());
    }

    /**
     * Unlike moveWebview, returns without waiting for the UI thread.
     */
    public static void moveLogo(int x, int y) {
        GameActivity.instance.runOnUiThread(new MoveLogoTask(x, y));
    }

    public static void moveWebview(int x, int y) {
        uiDone = false;
        GameActivity.instance.runOnUiThread(new MoveWebviewTask(x, y));
        synchronized (lock) {
            while (!uiDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("CommonUtils", e);
                }
            }
        }
    }

    /**
     * Yields null when the connectivity service is missing or no network is active; callers check
     * for null.
     */
    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = DeviceInfo.getConnectivityManager();
        if (manager == null) {
            return null;
        }
        return manager.getActiveNetworkInfo();
    }

    public static void openURL(String url) {
        Logger.logDebug("CommonUtils", "openURL: " + url);
        // The scheme is added before posting, so OpenUrlTask gets a URL that Uri.parse can route.
        String finalUrl = ExtHttpConnection.withHttpScheme(url);
        Handler handler = GameActivity.uiHandler;
        handler.post(new OpenUrlTask(finalUrl));
    }

    private static native void releaseJNI();
    private static native void releaseSysmailJNI();
    private static native void releaseWebviewJNI();


    public static void screen_shot(String shotName) {
        // The game view captures the frame; ScreenshotCallback then saves it as a JPEG under the
        // document path on the UI thread.
        GameActivity.instance.gameView.requestScreenshot(new ScreenshotCallback(shotName));
    }

    /**
     * cover is used as the single recipient address; true is returned as soon as the chooser is
     * started, whether or not a mail is sent.
     */
    public static boolean sendMail(String cover, String title, String body) {
        Log.e("dev", "sendMailInJava " + cover + " " + body);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{cover});
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Activity activity = GameActivity.instance;
        activity.startActivity(
                Intent.createChooser(intent,
                        activity.getString(ResourceIds.getStringId("send_mail_tip"))));
        return true;
    }

    public static void setLocale(Activity activity, String languageCode) {
        // Skips all work when the code already matches the current language, so the saved
        // preference and configuration stay as they are.
        if (languageCode.equals(DataUtils.getCurrentLanguageCode())) {
            return;
        }

        // Saved before the configuration is updated, so the choice persists even though only
        // resources loaded after this see the new locale.
        DataUtils.saveString("KEY_USER_SET_LANGUAGE", languageCode);

        Resources resources = activity.getResources();
        android.content.res.Configuration configuration = resources.getConfiguration();
        Locale locale = LocaleUtil.toLocale(languageCode);
        Locale.setDefault(locale);
        configuration.locale = locale;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        resources.updateConfiguration(configuration, metrics);
    }

    public static void setLocale(String langaugeCode) {
        Activity activity = GameActivity.instance;
        // The code is normalised by LocaleUtil before setLocale compares it with the current
        // language.
        setLocale(activity, LocaleUtil.toLanguageCode(langaugeCode));
    }

    /**
     * Blocks only until the dialog is on screen, not until it is dismissed; the button press later
     * reports requestCode through AlertCanceledTask.
     */
    public static void showAlertView(String message, int requestCode) {
        uiDone = false;
        GameActivity.instance.runOnUiThread(new ShowAlertTask(requestCode, message));
        synchronized (lock) {
            while (!uiDone) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    Logger.logException("CommonUtils", e);
                }
            }
        }
    }

    public static void showExitGameDialog() {
        // Asks the activity for dialog id 1; GameActivity decides what that dialog is.
        GameActivity.instance.runOnUiThread(new ExitDialogTask());
    }

    public static void showToast(String message) {
        GameActivity.instance.runOnUiThread(new ShowToastTask(message));
    }

}
