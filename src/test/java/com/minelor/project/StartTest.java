/*
 * Checks the side effects of a first launch once the Game rule has started the game. Third-party
 * start-up messages are read from ShadowLog by tag, and preferences from DataUtils. Each engine
 * init call is checked for among the lines the Game tee captured.
 */
package com.minelor.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.project.the3rd.AppInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Game game = new Game();

    @Test
    public void firstRunUnzipsThenStartsEveryPart() {

        assertEquals("1.0", AppInfo.versionName);
        // The first Bugly log carries the version and channel passed at start-up.
        assertTrue(ShadowLog.getLogsForTag("Bugly").get(0).msg.contains("version 1.0 channel cx2_1"));
        assertTrue(ShadowLog.getLogsForTag("Adjust").get(0).msg.startsWith("onCreate"));
        AlertDialog unzipping = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unpacking game data, please wait…", shadowOf(unzipping).getMessage().toString());
        // The unpacking dialog was created but no longer shows, so unpacking had ended before the
        // rule returned.
        assertTrue(!unzipping.isShowing());
        assertTrue(DataUtils.getPrefs().getBoolean("KEY_HAS_UNZIP_DATA", false));
        // A default of -1 would mean the version code was never stored.
        assertEquals(1, DataUtils.getPrefs().getInt("KEY_CURRENT_VERSION_CODE", -1));
        assertEquals(game.get().getRootLayout(), GameActivity.instance.gameView.getParent());
        for (String init : new String[]{"GL2JNILib.setPaths(", "AudioEngine.initJNI()", "VideoEngine.initJNI()",
                "TextInput.initJNI()", "NotificationUtils.initJNI()", "NetUtils.initJNI()", "ExtHttpConnection.initJNI()",
                "ChatUtils.initJNI()", "CommonUtils.initJNI()", "CommonUtils.initSysmailJNI()", "CommonUtils.initWebviewJNI()"}) {
            // The init name is the failure message, so a missing call is named in the report.
            assertTrue(init, Game.engine().contains("engine: " + init));
        }
        // anyMatch because other GooglePay logs can come before this one.
        assertTrue(ShadowLog.getLogsForTag("GooglePay").stream().anyMatch(log -> log.msg.equals("MobileAds onInitializationComplete")));
    }
}
