/*
 * Gathers device, app, memory, screen, locale and storage details once into a single instance and
 * serves them through static getters. init builds that instance from GameActivity.instance, and
 * the constructor loads everything synchronously in a fixed order, except the advertising id and
 * the NetworkInfoTask work, which start on their own threads and can finish later. Most getters
 * read the instance without a null check, so init must come first. Screen fields are recomputed
 * whenever setScreenSize reports a new surface size.
 */
package com.minelor.engine.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.network.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo {
    /**
     * Set by init and cleared by release; every static getter reads through it.
     */
    private static DeviceInfo instance;
    private int screenWidth;
    private int screenHeight;
    /**
     * Appended to CommonUtils.getFilesPath() in createStoragePaths; DataUtils.initPrefs builds its
     * resourceDir from appDataDirSuffix too, so changing it before either runs moves both paths.
     */
    public static String appDataDirSuffix = "/AppOriginalData";
    public static String documentsDirSuffix = "/Documents";
    public static String cachesDirSuffix = "/Caches";
    private ActivityManager activityManager = null;
    private ConnectivityManager connectivityManager = null;
    /**
     * Defaults that loadScreenInfo replaces during construction.
     */
    private int logicalWidth = 960;
    private int logicalHeight = 640;
    private String osVersion = "";
    private String deviceModel = "";
    private long cpuMaxFreq = 0;
    private String macAddress = "";
    private String ipAddress = "";
    String userId = "";
    private String androidId = "";
    private String uniqueId = "";
    /**
     * Written from the AdvertisingIdTask thread after construction; reads before then see "".
     */
    String advertisingId = "";
    private String serialNumber = "";
    private String deviceId = "";
    /**
     * In bytes: readTotalMemory returns kB and loadMemoryInfo multiplies by 1024.
     */
    private long totalMemory = 0;
    private int memoryClass = 0;
    private long availMemory = 0;
    private long lowMemoryThreshold = 0;
    private float scaleY = 1.0f;
    private float scaleX = 1.0f;
    private String languageCode = null;
    private String countryCode = null;
    private String timeZoneId = null;
    private String packageName = "";
    private String versionName = "";
    private int versionCode = 0;
    private String appName = "";
    private String documentPath = null;
    private String appPath = null;
    private String cachePath = null;
    private String homePath = null;
    private String tempPath = null;

    /**
     * The managers are fetched before loadAllInfo because loadMemoryInfo calls activityManager.
     */
    public DeviceInfo(Activity activity) {
        this.activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        this.connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        loadAllInfo();
    }

    public static int getVersionCode() {
        return instance.versionCode;
    }

    public static String getVersionName() {
        return instance.versionName;
    }

    public static float getScaleX() {
        return instance.scaleX;
    }

    public static void init() {
        instance = new DeviceInfo(GameActivity.instance);
    }

    /**
     * Afterwards every static getter except getScreenWidth and getScreenHeight throws
     * NullPointerException until init runs again.
     */
    public static void release() {
        if (instance != null) {
            instance.activityManager = null;
            instance = null;
        }
    }

    /**
     * Runs cat on the cpu0 cpuinfo_max_freq file and parses the trimmed output as a long in the
     * file's own unit; example: output "1800000\n" gives 1800000. Empty output, a parse error or
     * an IOException all give 0.
     */
    private long readCpuMaxFreq() {
        long cpuMaxFreq = 0;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            ProcessBuilder cmd = new ProcessBuilder(args);
            InputStream in = cmd.start().getInputStream();
            byte[] re = new byte[24];
            String result = "";
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
            if (!result.equals("")) {
                try {
                    cpuMaxFreq = Long.valueOf(result.trim()).longValue();
                } catch (Exception e) {
                    Logger.logException("DeviceInfo", e);
                }
            }
        } catch (IOException ex) {
            Logger.logException("DeviceInfo", ex);
        }
        return cpuMaxFreq;
    }

    /**
     * Returns "" when there is no connection info or no MAC is reported.
     */
    private String readMacAddress() {
        WifiManager wifiManager = (WifiManager) GameActivity.instance.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo != null && wifiInfo.getMacAddress() != null) {
            return wifiInfo.getMacAddress();
        }
        return "";
    }

    /**
     * Parses only the first line of /proc/meminfo; example: "MemTotal:  3891234 kB" becomes
     * "3891234 kB" after the colon and trimming, then 3891234 once cut before " kB". The result is
     * in kB, and only an IOException is caught, leaving 0.
     */
    private long readTotalMemory() {
        long totalMemory = 0;
        try {
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fr, 2048);
            String meminfo = reader.readLine();
            String totalMemoryStr = meminfo.substring(meminfo.indexOf(":") + 1).trim();
            totalMemory = Long.valueOf(totalMemoryStr.substring(0, totalMemoryStr.indexOf(" kB"))).longValue();
            reader.close();
        } catch (IOException ex) {
            Logger.logException("DeviceInfo", ex);
        }
        return totalMemory;
    }

    /**
     * Must run after androidId is set. Example: androidId "a1" and serial "XY" hash the string
     * "a1XY"; a null androidId is concatenated as "null". On API 8 or lower, or when the
     * reflective read of Build.SERIAL fails, the serial is "". The serial is also stored for
     * getSerialNumber.
     */
    private String computeUniqueId() {
        String serialNo = "";
        if (Build.VERSION.SDK_INT <= 8) {
            serialNo = "";
        } else {
            try {
                serialNo = Build.class.getField("SERIAL").get(null).toString();
            } catch (Exception e) {
                Logger.logException("DeviceInfo", e);
            }
        }
        this.serialNumber = serialNo;
        return NetUtils.md5Encode(this.androidId + serialNo);
    }

    // intentionally empty
    private void reserved() {
    }

    /**
     * The app name is looked up by name through ResourceIds; a failed package lookup leaves
     * versionName "" and versionCode 0.
     */
    private void loadAppInfo() {
        this.appName = GameActivity.instance.getString(ResourceIds.getStringId("app_name"));
        this.packageName = GameActivity.instance.getPackageName();
        PackageManager packageManager = GameActivity.instance.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.packageName, 0);
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logException("DeviceInfo", e);
        }
    }

    private void startAdvertisingIdFetch() {
        Thread thread = new Thread(new AdvertisingIdTask(this));
        thread.start();
    }

    private void loadNetworkAddress() {
        try {
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        this.ipAddress = inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
            this.ipAddress = "0.0.0.0";
        }
        new Thread(new NetworkInfoTask(this)).start();
    }

    /**
     * Available memory and the low-memory threshold are a snapshot taken at construction; nothing
     * here refreshes them.
     */
    private void loadMemoryInfo() {
        this.totalMemory = readTotalMemory() * 1024;
        this.memoryClass = this.activityManager.getMemoryClass();
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        this.activityManager.getMemoryInfo(mi);
        this.availMemory = mi.availMem;
        this.lowMemoryThreshold = mi.threshold;
    }

    /**
     * mkdirs does nothing for directories that already exist, so repeating this on each launch
     * leaves existing content alone; the cache path also gets three fixed subdirectories, data1 to
     * data3.
     */
    private void createStoragePaths() {
        String basePath = CommonUtils.getFilesPath();
        this.appPath = basePath + appDataDirSuffix;
        this.documentPath = basePath + documentsDirSuffix;
        this.cachePath = basePath + cachesDirSuffix;
        this.homePath = GameActivity.instance.getFilesDir().getAbsolutePath();
        this.tempPath = GameActivity.instance.getCacheDir().getAbsolutePath();
        createDirectory(this.appPath);
        createDirectory(this.documentPath);
        createDirectory(this.cachePath);
        createDirectory(this.homePath);
        createDirectory(this.tempPath);
        createDirectory(this.cachePath + "/data1");
        createDirectory(this.cachePath + "/data2");
        createDirectory(this.cachePath + "/data3");
        Logger.logInfo("DeviceInfo", String.format("appPath: %s\ndocPath: %s\ncahcePath: %s\nhomePath: %s\ntempPath: %s", this.appPath, this.documentPath, this.cachePath, this.homePath, this.tempPath));
    }

    /**
     * androidId is read before computeUniqueId, which hashes it. The device id is copied only when
     * non-null, and any exception from the telephony service, such as a SecurityException without
     * the phone-state permission, leaves it "".
     */
    private void loadDeviceInfo() {
        this.osVersion = Build.VERSION.RELEASE;
        this.deviceModel = String.format("%s_%s_%s", Build.BRAND, Build.MODEL, Build.PRODUCT);
        this.cpuMaxFreq = readCpuMaxFreq();
        this.macAddress = readMacAddress();
        this.androidId = Settings.Secure.getString(GameActivity.instance.getContentResolver(), "android_id");
        this.uniqueId = computeUniqueId();
        reserved();
        startAdvertisingIdFetch();
        try {
            TelephonyManager tm = (TelephonyManager) GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm.getDeviceId() != null) {
                this.deviceId = tm.getDeviceId();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loadScreenInfo() {
        Display display = GameActivity.instance.getWindowManager().getDefaultDisplay();
        // From API 19, getRealSize includes the system bar areas; older versions fall back to
        // getWidth and getHeight, which exclude them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Point point = new Point();
            display.getRealSize(point);
            this.screenWidth = point.x;
            this.screenHeight = point.y;
        } else {
            this.screenWidth = display.getWidth();
            this.screenHeight = display.getHeight();
        }
        boolean isLandscape = this.screenWidth > this.screenHeight;
        Logger.logInfo("DeviceInfo", String.format("width:%d, height:%d, width2:%d, height2:%d", Integer.valueOf(this.screenWidth), Integer.valueOf(this.screenHeight), Integer.valueOf(display.getWidth()), Integer.valueOf(display.getHeight())));
        // Always long side over short side, so equal sides give 1 and count as portrait.
        float currentRatio = isLandscape ? (float) this.screenWidth / this.screenHeight : (float) this.screenHeight / this.screenWidth;
        // Examples: 2340x1080 gives 2.17, so 1624x750 with scales 1.441 and 1.44; 1920x1080 gives
        // 1.78, so 1334x750 with scales 1.439 and 1.44; 1024x768 gives 1.33, so 1024x768 with
        // scale 1.
        if (currentRatio > 1.8888888f) {
            this.logicalWidth = isLandscape ? 1624 : 750;
            this.logicalHeight = isLandscape ? 750 : 1624;
        } else if (currentRatio > 1.5555556f) {
            this.logicalWidth = isLandscape ? 1334 : 750;
            this.logicalHeight = isLandscape ? 750 : 1334;
        } else {
            this.logicalWidth = isLandscape ? 1024 : 768;
            this.logicalHeight = isLandscape ? 768 : 1024;
        }
        this.scaleX = (float) this.screenWidth / this.logicalWidth;
        this.scaleY = (float) this.screenHeight / this.logicalHeight;
    }

    /**
     * Order matters: loadDeviceInfo sets androidId before hashing the unique id and starts the
     * advertising fetch, and loadMemoryInfo relies on activityManager set in the constructor.
     */
    private void loadAllInfo() {
        loadDeviceInfo();
        loadMemoryInfo();
        loadScreenInfo();
        loadLocaleInfo();
        loadAppInfo();
        createStoragePaths();
        loadNetworkAddress();
    }

    /**
     * DataUtils.getDefaultLanguage reads only the system locale, not preferences, so
     * DataUtils.initDefaults need not have run.
     */
    private void loadLocaleInfo() {
        this.languageCode = DataUtils.getDefaultLanguage();
        this.countryCode = Locale.getDefault().getCountry();
        this.timeZoneId = TimeZone.getDefault().getID();
    }

    public static String getAdvertisingId() {
        return instance.advertisingId;
    }

    /**
     * Throws NullPointerException before init or after release.
     */
    public static void setScreenSize(int width, int height) {
        instance.updateScreenSize(width, height);
    }

    /**
     * The boolean from mkdirs is not checked; only a thrown exception is logged.
     */
    private void createDirectory(String path) {
        try {
            File fPath = new File(path);
            fPath.mkdirs();
        } catch (Exception ex) {
            Logger.logException("DeviceInfo", ex);
        }
    }

    public static String getAndroidId() {
        return instance.androidId;
    }

    /**
     * Repeats the bucketing of loadScreenInfo with a size given by the caller; the two copies must
     * change together to keep logical sizes consistent.
     */
    private void updateScreenSize(int width, int height) {
        this.screenWidth = width;
        this.screenHeight = height;
        boolean isLandscape = this.screenWidth > this.screenHeight;
        Logger.logInfo("DeviceInfo", String.format("setScreenSizeBySurface width:%d, height:%d", Integer.valueOf(this.screenWidth), Integer.valueOf(this.screenHeight)));
        float currentRatio = isLandscape ? (float) this.screenWidth / this.screenHeight : (float) this.screenHeight / this.screenWidth;
        if (currentRatio > 1.8888888f) {
            this.logicalWidth = isLandscape ? 1624 : 750;
            this.logicalHeight = isLandscape ? 750 : 1624;
        } else if (currentRatio > 1.5555556f) {
            this.logicalWidth = isLandscape ? 1334 : 750;
            this.logicalHeight = isLandscape ? 750 : 1334;
        } else {
            this.logicalWidth = isLandscape ? 1024 : 768;
            this.logicalHeight = isLandscape ? 768 : 1024;
        }
        this.scaleX = (float) this.screenWidth / this.logicalWidth;
        this.scaleY = (float) this.screenHeight / this.logicalHeight;
    }

    public static String getSerialNumber() {
        return instance.serialNumber;
    }

    public static String getAppName() {
        return instance.appName;
    }

    public static String getAppPath() {
        return instance.appPath;
    }

    public static long getAvailMemory() {
        return instance.availMemory;
    }

    public static String getCachePath() {
        return instance.cachePath;
    }

    public static ConnectivityManager getConnectivityManager() {
        return instance.connectivityManager;
    }

    public static String getDeviceId() {
        return instance.deviceId;
    }

    public static String getDeviceKey() {
        // Uses the first non-empty id: "3" plus the advertising id, "4" plus the Android id, "5"
        // plus the device id, or else "1" plus the MAC. Example: no advertising id and Android id
        // "abc" gives "4abc", and a null Android id is skipped. The key can change once the
        // advertising id arrives.
        return !instance.advertisingId.equals("") ? "3" + instance.advertisingId : instance.androidId != null && !instance.androidId.equals("") ? "4" + instance.androidId : !instance.deviceId.equals("") ? "5" + instance.deviceId : "1" + instance.macAddress;
    }

    public static String getDeviceModel() {
        return instance.deviceModel;
    }

    public static String getDocumentPath() {
        return instance.documentPath;
    }

    public static float getScaleY() {
        return instance.scaleY;
    }

    public static String getLanguageCode() {
        return instance.languageCode;
    }

    public static String getIpAddress() {
        return instance.ipAddress;
    }

    public static String getMacAddress() {
        return instance.macAddress;
    }

    public static String getUserId() {
        return instance.userId;
    }

    public static String getOsVersion() {
        return instance.osVersion;
    }

    public static String getPackageName() {
        return instance.packageName;
    }

    /**
     * Returns 0 before init or after release instead of throwing, unlike most getters.
     */
    public static int getScreenHeight() {
        if (instance != null) {
            return instance.screenHeight;
        }
        return 0;
    }

    public static int getScreenWidth() {
        if (instance != null) {
            return instance.screenWidth;
        }
        return 0;
    }

    /**
     * One of 1624x750, 1334x750 or 1024x768, swapped to 750x1624, 750x1334 or 768x1024 in
     * portrait.
     */
    public static int getLogicalHeight() {
        return instance.logicalHeight;
    }

    public static int getLogicalWidth() {
        return instance.logicalWidth;
    }

    public static String getTimeZoneId() {
        return instance.timeZoneId;
    }

    public static long getTotalMemory() {
        return instance.totalMemory;
    }

    public static String getUniqueId() {
        return instance.uniqueId;
    }
}
