/*
 * Decides whether the device screen has a notch at the top. hasNotch lowercases the build brand
 * and routes four brand strings, two of which share one check, to vendor-specific probes. These
 * probes use reflection or a package-manager feature flag, and every other brand goes to the
 * platform DisplayCutout check. Each reflective probe catches its own exceptions and returns
 * false, so a probe whose class or method is absent reports no notch.
 */
package com.minelor.engine.utils.common;

import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.Logger;

import java.lang.reflect.Method;
import java.util.Locale;

public class NotchUtil {

    /**
     * 根据手机品牌（Build.BRAND）选择对应厂商的刘海屏判断方式，其他品牌使用标准的 DisplayCutout 判断。
     * 小米通过系统属性 ro.miui.notch == 1 判断。
     */
    public static boolean hasNotch(Context context) {
        // Locale.ROOT keeps the lowercasing independent of the device locale, so the brand
        // comparisons below ignore case reliably.
        String phoneBrand = Build.BRAND.toLowerCase(Locale.ROOT);
        Logger.logDebug("NotchUtil", "hasNotch phone brand is：" + phoneBrand);
        if (phoneBrand.equals("huawei") || phoneBrand.equals("honor")) {
            return hasHuaweiNotch(context);
        }
        if (phoneBrand.equals("oppo")) {
            return hasOppoNotch(context);
        }
        if (phoneBrand.equals("vivo")) {
            return hasVivoNotch(context);
        }
        if (phoneBrand.equals("xiaomi")) {
            return hasXiaomiNotch(context);
        }
        // 目前标准的刘海屏判断
        return hasDisplayCutout(context);
    }

    private static boolean hasXiaomiNotch(Context context) {
        boolean ret = false;
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getIntMethod = classType.getMethod("getInt", String.class, int.class);
            // SystemProperties is a hidden platform class reached by reflection. The default 0
            // makes a missing property yield false, and only the value 1 counts as a notch.
            int result = (int) getIntMethod.invoke(null, "ro.miui.notch", 0);
            ret = result == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasOppoNotch(Context context) {
        // The result rests solely on whether the package manager advertises this feature string.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * Android P 及以上通过 DisplayCutout 的顶部安全区判断；更低版本默认视为有刘海。
     */
    private static boolean hasDisplayCutout(Context context) {
        // Starts true, so on P and above it stays true when the decor view or its insets are null
        // or an exception occurs; only a readable cutout can make it false. The window comes from
        // GameActivity.instance, not from context.
        boolean ret = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                View decorView = GameActivity.instance.getWindow().getDecorView();
                if (decorView != null) {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets != null) {
                        DisplayCutout cutout = insets.getDisplayCutout();
                        // A cutout whose top safe inset is zero, such as one only on a side edge,
                        // counts as no notch.
                        ret = cutout != null && cutout.getSafeInsetTop() > 0;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    private static boolean hasVivoNotch(Context context) {
        boolean ret = false;
        try {
            // The class is loaded through the app's class loader, and if it is absent the
            // exception path returns false.
            Class<?> classType = context.getClassLoader().loadClass("android.util.FtFeature");
            Method[] methods = classType.getDeclaredMethods();
            if (methods != null) {
                for (int i = 0; i < methods.length; i++) {
                    Method method = methods[i];
                    // Takes the first declared method whose name matches ignoring case, invokes it
                    // statically with the flag below, then stops searching.
                    if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                        int inScreen = 0x00000020;
                        ret = (boolean) method.invoke(classType, inScreen);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    private static boolean hasHuaweiNotch(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // Calls the static hasNotchInScreen method reflectively, and any failure to load or
            // invoke it leaves the result false.
            Class<?> HwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

}
