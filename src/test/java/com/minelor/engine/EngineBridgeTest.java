package com.minelor.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.gl.GL2JNILib;
import com.minelor.engine.utils.gl.PixelReader;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.luajavabridge.LuaJavaBridge;
import com.minelor.engine.utils.notification.LocalNotificationService;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.nio.file.Files;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class EngineBridgeTest {
    @Rule
    public final Game game = new Game();

    @Test
    public void pauseResumeAndDestroyReachTheEngineMusicAndPushes() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music.mp3"), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AudioEngine.playBackgroundMusic("/music.mp3", true);
        NotificationUtils.addLocalPush("Build done", System.currentTimeMillis() + 60_000);

        game.controller().pause();
        Game.sync();
        assertTrue(Game.engine().contains("engine: CommonUtils.callLuaOnPause()"));
        assertFalse(AudioEngine.isBackgroundMusicPlaying());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocalNotificationService.class.getName(), started.getComponent().getClassName());
        assertEquals("Build done", started.getStringArrayExtra("NOTIFICATION_CONTENTS")[0]);

        game.controller().resume();
        Game.sync();
        assertTrue(Game.engine().contains("engine: CommonUtils.callLuaOnResume()"));
        assertTrue(AudioEngine.isBackgroundMusicPlaying());
        assertEquals(LocalNotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // The engine's own releases are queued on the game thread, which may end before it runs
        // them; the Java side lets go at once.
        game.stop();
        assertNull(NotificationUtils.createServiceIntent());
        assertNull(TextInput.editText);
        assertNull(DataUtils.getPrefs());
        assertEquals(0, DeviceInfo.getScreenWidth());
    }

    @Test
    public void backKeyGoesToLuaAndTheExitDialogFinishesOnYesOnly() {
        game.get().onBackPressed();
        Game.sync();
        assertTrue(Game.engine().contains(Game.lua("device_call", "backpressed", "", "")));

        CommonUtils.showExitGameDialog();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit the game?", shadowOf(exit).getMessage().toString());
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.until(() -> !exit.isShowing());
        assertFalse(game.get().isFinishing());

        CommonUtils.showExitGameDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.until(() -> game.get().isFinishing());
    }

    @Test
    public void touchesReachTheEngineInLogicalUnitsWithPointerIdsFromOne() {
        int x = (int) (100 / DeviceInfo.getScaleX());
        int y = (int) (200 / DeviceInfo.getScaleY());
        touch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[0].id = 0;
        ids[1].id = 1;
        MotionEvent.PointerCoords[] places = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        places[0].x = 100;
        places[0].y = 200;
        places[1].x = 50;
        places[1].y = 20;
        touch(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, ids, places, 0, 0, 1, 1, 0, 0, 0, 0));
        touch(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 200, 0));
        touch(MotionEvent.obtain(0, 30, MotionEvent.ACTION_CANCEL, 100, 200, 0));
        Game.sync();

        String touches = Game.engine().replaceAll("(?m)^(?!engine: GL2JNILib.touchEvent).*\\n", "");
        assertEquals("engine: GL2JNILib.touchEvent(0, 1, " + x + ", " + y + ")\n"
                + "engine: GL2JNILib.touchEvent(2, 1, " + x + ", " + y + ")\n"
                + "engine: GL2JNILib.touchEvent(2, 2, " + (int) (50 / DeviceInfo.getScaleX()) + ", " + (int) (20 / DeviceInfo.getScaleY()) + ")\n"
                + "engine: GL2JNILib.touchEvent(1, 1, " + x + ", " + y + ")\n", touches);
    }

    private void touch(MotionEvent event) {
        assertTrue(GameActivity.instance.gameView.onTouchEvent(event));
    }

    @Test
    public void accelerometerReadingsReachTheEngineUntilDisabled() {
        SensorManager sensors = (SensorManager) game.get().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        GL2JNILib.enableAccelerometer(true, 1, 20_000);
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{0.5f, -1f, 9.75f}).build());
        Game.sync();
        assertTrue(Game.engine().contains("engine: GL2JNILib.accelerometerEvent(0.5, -1, 9.75)"));

        GL2JNILib.enableAccelerometer(false, 1, 20_000);
        assertFalse(shadowOf(sensors).hasListener(game.get()));
    }

    /** A GL whose frame buffer holds these RGBA bytes, bottom row first. */
    private static GL10 gl(byte[] bottomUp) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class}, (proxy, method, args) -> {
            assertEquals("glReadPixels", method.getName());
            ((ByteBuffer) args[6]).put(bottomUp);
            return null;
        });
    }

    @Test
    public void theRendererDrivesTheEngineAndAScreenshotIsSavedAsJpeg() throws Exception {
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(GameActivity.instance.gameView, "mRenderer");
        GL10 gl = gl(new byte[2 * 2 * 4]);
        File shot = new File(DeviceInfo.getDocumentPath(), "shot.jpg");
        Game.onGameThread(() -> {
            renderer.onSurfaceCreated(gl, null);
            renderer.onSurfaceChanged(gl, 2, 2);
            renderer.onDrawFrame(gl);
        });
        assertTrue(Game.engine().contains("engine: GL2JNILib.stateChanged(true)\n"));
        assertTrue(Game.engine().contains("engine: GL2JNILib.resize(" + DeviceInfo.getLogicalWidth() + ", " + DeviceInfo.getLogicalHeight() + ")\n"));
        assertTrue(Game.engine().contains("engine: GL2JNILib.step()\n"));
        assertFalse(shot.exists());

        Game.onGameThread(() -> {
            CommonUtils.screen_shot("shot.jpg");
            renderer.onDrawFrame(gl);
        });
        byte[] jpeg = Files.readAllBytes(shot.toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void pixelReaderFlipsRowsAndTurnsRgbaIntoArgb() {
        byte[] bottomUp = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, (byte) 255};
        Bitmap frame = PixelReader.readBitmap(2, 2, gl(bottomUp));
        assertEquals(0xFF0D0E0F, frame.getPixel(1, 0));
        assertEquals(0x0C090A0B, frame.getPixel(0, 0));
        assertEquals(0x04010203, frame.getPixel(0, 1));
        assertEquals(0x08050607, frame.getPixel(1, 1));
    }

    @Test
    public void luaCallsJoinExtraArgsAndNeedAFunctionType() {
        LuaJavaBridge.callLuaFunction("on_test", "first", "second", new String[]{"a", "b", "c"});
        LuaJavaBridge.callLuaFunction(null, "x", "y", null);
        LuaJavaBridge.callLuaFunction("", "x", "y", null);
        Game.sync();
        assertTrue(Game.engine().contains(Game.lua("on_test", "first", "second", "a\u0001b\u0001c")));
        assertFalse(Game.engine().contains(", x, y, "));
    }

    @Test
    public void alertsToastsIdleTimerAndUnzipFailure() {
        Game.onGameThread(() -> CommonUtils.showAlertView("Server is busy", 7));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Server is busy", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Game.until(() -> !alert.isShowing());
        Game.sync();
        assertTrue(Game.engine().contains("engine: CommonUtils.callLuaOnAlertViewCanceled(7)"));

        CommonUtils.showToast("Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());

        CommonUtils.disableIdleTimer(true);
        Game.until(() -> (game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        CommonUtils.disableIdleTimer(false);
        Game.until(() -> (game.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) == 0);

        GameActivity.uiHandler.sendEmptyMessage(1001);
        Game.until(() -> ShadowAlertDialog.getLatestAlertDialog() != alert);
        assertEquals("Unpacking the game data failed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logicalSizeFollowsTheAspectBandInBothOrientations() {
        int[][] cases = {
                {2340, 1080, 1624, 750}, {1080, 2340, 750, 1624},
                {1920, 1080, 1334, 750}, {1080, 1920, 750, 1334},
                {1024, 768, 1024, 768}, {768, 1024, 768, 1024}};
        for (int[] c : cases) {
            DeviceInfo.setScreenSize(c[0], c[1]);
            assertEquals(c[2], DeviceInfo.getLogicalWidth());
            assertEquals(c[3], DeviceInfo.getLogicalHeight());
            assertEquals((float) c[0] / c[2], DeviceInfo.getScaleX(), 1e-6);
            assertEquals((float) c[1] / c[3], DeviceInfo.getScaleY(), 1e-6);
        }
    }

    @Test
    public void unzippedDataKeepsSettingsAndANewerVersionUnzipsAgain() {
        assertFalse(DataUtils.isVersionUpdated());
        DataUtils.saveString("KEY_USER_SET_LANGUAGE", "fr");
        DataUtils.initDefaults();
        assertEquals("fr", DataUtils.getCurrentLanguageCode());

        DataUtils.saveInt("KEY_CURRENT_VERSION_CODE", 0);
        assertTrue(DataUtils.isVersionUpdated());
        DataUtils.saveBoolean("KEY_HAS_UNZIP_DATA", false);
        DataUtils.initDefaults();
        assertEquals(DataUtils.getDefaultLanguage(), DataUtils.getCurrentLanguageCode());
    }
}
