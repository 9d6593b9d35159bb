/*
 * Wraps one private SharedPreferences file in static state and tracks whether bundled game data
 * has been unpacked for the installed app version. initDefaults must run before any save or get
 * call, since it creates the prefs and editor, and release drops them again. isVersionUpdated
 * compares the stored version code with the installed one and caches the installed code;
 * startUnzip then hands off to UnzipThread, which writes that cached code back once unpacking
 * succeeds.
 */
package com.minelor.engine.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.Logger;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.common.LocaleUtil;

import java.util.Locale;

public class DataUtils {
    /**
     * Installed version code, filled by isVersionUpdated and saved by UnzipThread; stays 0 if
     * isVersionUpdated has not run, so it should run before startUnzip.
     */
    static int cachedVersionCode;
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    public static String resourceDir = "";
    private static boolean firstRun = false;

    /**
     * Each save commits synchronously, so the value is on disk when the call returns; all three
     * throw NullPointerException before initDefaults or after release.
     */
    public static void saveInt(String flag, int value) {
        prefsEditor.putInt(flag, value);
        prefsEditor.commit();
    }

    public static void saveString(String flag, String value) {
        prefsEditor.putString(flag, value);
        prefsEditor.commit();
    }

    public static void saveBoolean(String flag, boolean value) {
        prefsEditor.putBoolean(flag, value);
        prefsEditor.commit();
    }

    public static String getDefaultLanguage() {
        Locale l = Locale.getDefault();
        return LocaleUtil.getLocalizedLanguage(l.getLanguage());
    }

    public static String getCurrentLanguageCode() {
        String str = prefs.getString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
        Logger.logInfo("DataUtils", "getCurrentLanguageCode: " + str);
        return str;
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Example: on a fresh install the unzip flag is absent, so BUILD and COMBAT become true and
     * the language is set to the device default; this repeats on every call until UnzipThread sets
     * the flag, replacing any language chosen in between.
     */
    public static void initDefaults() {
        initPrefs();
        if (getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1) == -1) {
            firstRun = true;
        }
        if (!prefs.getBoolean("KEY_HAS_UNZIP_DATA", false)) {
            prefsEditor.putBoolean("BUILD", true);
            prefsEditor.putBoolean("COMBAT", true);
            prefsEditor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
            prefsEditor.commit();
        }
    }

    /**
     * Example: stored 5 and installed 6 gives true; stored 6 gives false. With no stored code the
     * default -1 is below any installed code, so a first run also returns true.
     */
    public static boolean isVersionUpdated() {
        PackageManager packageManager = GameActivity.instance.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(GameActivity.instance.getPackageName(), 0);
            cachedVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("DataUtils", e);
        }
        int codeOld = getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1);
        if (codeOld < cachedVersionCode) {
            return true;
        }
        return false;
    }

    public static boolean isSdCardMounted() {
        String status = Environment.getExternalStorageState();
        return status.compareTo("mounted") == 0;
    }

    public static void release() {
        prefs = null;
        prefsEditor = null;
    }

    /**
     * The flag is cleared before the thread starts, so an unpack that never finishes leaves it
     * false and initDefaults reapplies the defaults on the next launch.
     */
    public static void startUnzip() {
        Logger.logDebug("DataUtils", "unzipGameData 0");
        saveBoolean("KEY_HAS_UNZIP_DATA", false);
        Logger.logDebug("DataUtils", "unzipGameData");
        new UnzipThread().start();
    }

    private static void initPrefs() {
        resourceDir = CommonUtils.getFilesPath() + DeviceInfo.appDataDirSuffix;
        Logger.logDebug("DataUtils", "fuck resource dir: " + resourceDir);
        prefs = GameActivity.instance.getSharedPreferences("share_preference_config", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
}
