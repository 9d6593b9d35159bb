package com.minelor.engine.utils.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.utils.chat.ChatUtils;
import com.minelor.engine.utils.gl.GL2JNILib;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;
import com.minelor.project.the3rd.sdk.SdkTools;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    @Rule
    public final Game game = new Game();

    @After
    public void stop() {
        Locale.setDefault(Locale.US);
    }

    private static <T extends View> T child(Class<T> type) {
        RelativeLayout root = GameActivity.instance.getRootLayout();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (type.isInstance(root.getChildAt(i))) {
                return type.cast(root.getChildAt(i));
            }
        }
        return null;
    }

    private static void assertPlace(View view, int x, int y) {
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals((int) (x * DeviceInfo.getScaleX()), place.leftMargin);
        assertEquals((int) (y * DeviceInfo.getScaleY()), place.topMargin);
    }

    @Test
    public void theWebOverlayShowsMovesHidesAndHandsGameLinksToTheEngine() {
        Game.onGameThread(() -> {
            CommonUtils.destroyWebview();
            CommonUtils.hideWebview(true);
            CommonUtils.moveWebview(1, 2);
            CommonUtils.destroyWebview();
            CommonUtils.createWebview("<b>news</b>", 10, 20, 300, 200);
        });
        WebView web = child(WebView.class);
        assertEquals("<b>news</b>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertPlace(web, 10, 20);
        assertEquals((int) (300 * DeviceInfo.getScaleX()), web.getLayoutParams().width);

        Game.onGameThread(() -> CommonUtils.moveWebview(30, 40));
        assertPlace(web, 30, 40);
        Game.onGameThread(() -> CommonUtils.hideWebview(true));
        assertEquals(View.INVISIBLE, web.getVisibility());
        Game.onGameThread(() -> CommonUtils.hideWebview(false));
        assertEquals(View.VISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onLoadResource(web, "game://shop/1");
        shadowOf(web).getWebViewClient().onLoadResource(web, "http://example.com/a.png");
        Game.sync();
        assertTrue(Game.engine().contains("engine: CommonUtils.callLuaHandleWebViewURL(game://shop/1)\n"));
        assertFalse(Game.engine().contains("callLuaHandleWebViewURL(http"));

        Game.onGameThread(CommonUtils::destroyWebview);
        assertNull(child(WebView.class));
    }

    @Test
    public void theLogoShowsItsAssetAtTheScaledPlace() {
        CommonUtils.createLogo("logo", 10, 20, 100, 50);
        ImageView logo = child(ImageView.class);
        assertPlace(logo, 10, 20);
        assertNotNull(logo.getDrawable());
        CommonUtils.moveLogo(50, 60);
        assertPlace(logo, 50, 60);
        CommonUtils.destroyLogo();
        assertNull(child(ImageView.class));

        CommonUtils.createLogo("missing", 0, 0, 10, 10);
        assertNull(child(ImageView.class).getDrawable());
        assertFalse(ShadowLog.getLogsForTag("Exception").isEmpty());
    }

    @Test
    public void deviceFactsComeFromTheDeviceAndTheApp() throws Exception {
        CustomGameActivity activity = game.get();
        Settings.Secure.putString(activity.getContentResolver(), "android_id", "abc123");
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("aa:bb:cc:dd:ee:ff");
        shadowOf(wifi).setInetAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 2}));
        shadowOf((WifiManager) activity.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 3_000_000_000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        DeviceInfo.init();

        assertEquals("1.0", CommonUtils.getAppVersion());
        assertEquals("com.minelor.project", CommonUtils.getBundleIdentifier());
        assertEquals("Game", CommonUtils.getGameName());
        assertEquals(Build.BRAND + "_" + Build.MODEL + "_" + Build.PRODUCT, CommonUtils.getDeviceVersion());
        assertEquals(Build.VERSION.RELEASE, CommonUtils.getOSVersion());
        assertEquals("en", CommonUtils.getDeviceLanguage());
        assertEquals(TimeZone.getDefault().getID(), CommonUtils.getTimeZone());
        assertEquals("US", CommonUtils.getCountryCode());
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertEquals("FR", CommonUtils.getCountryCode());
        assertEquals("4abc123", CommonUtils.getDeviceInfo());
        assertEquals(NetUtils.md5Encode("abc123" + Build.SERIAL), CommonUtils.getUDID());
        assertEquals(Build.SERIAL, CommonUtils.getAndroidOAID());
        assertEquals("aa-bb-cc-dd-ee-ff", CommonUtils.getMacAddress());
        Game.until(() -> CommonUtils.getNetworkIPAddress().equals("127.0.0.2"));
        assertEquals(Integer.MAX_VALUE, CommonUtils.getAndroidDeviceAvailMem());
        assertEquals(Math.min(DeviceInfo.getTotalMemory(), Integer.MAX_VALUE), CommonUtils.getAndroidDeviceMem());
        assertFalse(CommonUtils.hasNotch());
        assertEquals((int) (6 * activity.getResources().getDisplayMetrics().ydpi / 132), CommonUtils.getDragPixes());

        ConnectivityManager connectivity = DeviceInfo.getConnectivityManager();
        int[][] networks = {{ConnectivityManager.TYPE_MOBILE, 1, 0}, {ConnectivityManager.TYPE_WIFI, 1, 1}, {ConnectivityManager.TYPE_ETHERNET, 0, 0}};
        for (int[] network : networks) {
            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, network[0], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(network[1], CommonUtils.isNetConnected());
            assertEquals(network[2], CommonUtils.isReachableWifi());
        }
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(0, CommonUtils.isNetConnected());

        Settings.Secure.putString(activity.getContentResolver(), "android_id", null);
        DeviceInfo.init();
        assertEquals("1aa:bb:cc:dd:ee:ff", CommonUtils.getDeviceInfo());
    }

    @Test
    public void theLanguageIsSavedAndSwitchedOnce() {
        CommonUtils.setLocale("cn");
        assertEquals("zh_Hans", DataUtils.getCurrentLanguageCode());
        assertEquals(Locale.SIMPLIFIED_CHINESE, Locale.getDefault());
        assertEquals(Locale.SIMPLIFIED_CHINESE, game.get().getResources().getConfiguration().locale);

        Locale.setDefault(Locale.GERMANY);
        CommonUtils.setLocale("cn");
        assertEquals(Locale.GERMANY, Locale.getDefault());

        CommonUtils.setLocale("xx");
        assertEquals("en", DataUtils.getCurrentLanguageCode());
        assertEquals(Locale.US, Locale.getDefault());
    }

    @Test
    public void anApkInTheCachesIsOpenedForInstallThroughAContentUri() throws Exception {
        File apk = new File(DeviceInfo.getCachePath(), "update.apk");
        Files.write(apk.toPath(), new byte[]{'P', 'K', 3, 4});
        // installApk makes every folder above the APK 755 (/tmp among them): each gets its mode back.
        Map<Path, Object> modes = new HashMap<>();
        for (Path folder = apk.toPath().getParent(); folder != null; folder = folder.getParent()) {
            modes.put(folder, Files.getAttribute(folder, "unix:mode"));
        }
        try {
            CommonUtils.installApk("update.apk");
            Game.until(() -> shadowOf(game.get()).peekNextStartedActivity() != null && modes.keySet().stream()
                    .allMatch(folder -> folder.getParent() == null || mode(folder) == 0755));
        } finally {
            for (Map.Entry<Path, Object> folder : modes.entrySet()) {
                Files.setAttribute(folder.getKey(), "unix:mode", folder.getValue());
            }
        }
        Intent install = shadowOf(game.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("/caches/update.apk", install.getData().getPath());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream read = game.get().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(apk.toPath()), read.readAllBytes());
        }
    }

    private static int mode(Path folder) {
        try {
            return (int) Files.getAttribute(folder, "unix:mode") & 07777;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void chatCodesSdkListResourcesAndLanguageCodes() throws Exception {
        ChatUtils.SetImageSize(24, 32);
        assertEquals(" <img src='12.png' width='24' height='32'/> hi", ChatUtils.Symbol2Html("[e]12[/e] hi"));
        assertEquals("hi <img src='3.png' width='24' height='32'/>", ChatUtils.Symbol2Html("hi [E]3[/E]"));
        assertEquals("7.png", ChatUtils.GetImageNameWithCode("[e]7[/e]"));

        assertEquals("use_bugly\u0001use_google", SdkTools.getUsedSdk());
        assertArrayEquals("sdk=35\n".getBytes(), GL2JNILib.getResource("/robolectric.properties"));
        assertNull(GL2JNILib.getResource("/missing.properties"));

        String[][] codes = {{"cn", "zh_Hans"}, {"zh", "zh_Hant"}, {"jp", "ja"}, {"ger", "de"}, {"kr", "ko"}, {"po", "pt"},
                {"sp", "es"}, {"ru", "ru"}, {"fr", "fr"}, {"it", "it"}, {"xx", "en"}};
        for (String[] code : codes) {
            assertEquals(code[1], LocaleUtil.toLanguageCode(code[0]));
        }
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleUtil.toLocale("zh_Hant"));
        assertEquals(new Locale("pt"), LocaleUtil.toLocale("pt"));
        assertEquals(Locale.US, LocaleUtil.toLocale("en"));
        assertEquals("zh_Hans", LocaleUtil.getLocalizedLanguage("ZH"));
        assertEquals("fr", LocaleUtil.getLocalizedLanguage("fr"));
    }
}
