/*
 * Hosts the engine. onCreate records the instance and a main-thread handler, sets up device and
 * data defaults, then either unpacks new game data or starts every subsystem at once. Other
 * threads drive the UI by sending numbered messages to uiHandler, and one of them starts the game
 * when unpacking ends. gameView is never set in this class, so the lifecycle methods touch
 * subsystems only once it is non-null. Accelerometer readings are copied into tasks queued on the
 * game view's GL thread.
 */
package com.minelor.engine;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;

import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.DeviceInfo;
import com.minelor.engine.device.ResourceIds;
import com.minelor.engine.utils.audio.AudioEngine;
import com.minelor.engine.utils.chat.ChatUtils;
import com.minelor.engine.utils.common.CommonUtils;
import com.minelor.engine.utils.gl.GL2JNILib;
import com.minelor.engine.utils.gl.GlJniSurfaceView;
import com.minelor.engine.utils.input.TextInput;
import com.minelor.engine.utils.network.ExtHttpConnection;
import com.minelor.engine.utils.network.NetUtils;
import com.minelor.engine.utils.notification.NotificationUtils;
import com.minelor.engine.utils.video.VideoEngine;
import com.minelor.engine.utils.view.MyRelativeLayout;

/**
 * The engine's activity: holds the root layout and the game view, starts every subsystem once the
 * game data is in place, and passes the lifecycle, the back key and the accelerometer to the game.
 */
public class GameActivity extends Activity implements SensorEventListener {

    static {
        System.loadLibrary("game");
    }

    /**
     * Set in onCreate and never cleared; static code such as NetworkInfoTask reaches the
     * activity's services through it.
     */
    public static GameActivity instance;
    /**
     * Bound to the main looper, so a message sent from any thread is handled by handleUiMessage on
     * the UI thread.
     */
    public static Handler uiHandler;

    public GlJniSurfaceView gameView;
    /**
     * True from onResume to onPause.
     */
    public boolean resumed;

    private MyRelativeLayout rootLayout;
    /**
     * The one unpacking dialog on screen, or null; showUnzipDialog replaces it and message 1003
     * dismisses it.
     */
    private AlertDialog unzipDialog;

    public MyRelativeLayout getRootLayout() {
        return rootLayout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        ResourceIds.context = this;
        uiHandler = new Handler(Looper.getMainLooper(), this::handleUiMessage);

        DeviceInfo.init();
        DataUtils.initDefaults();
        rootLayout = new MyRelativeLayout(this);
        setContentView(rootLayout);

        // New or updated data is unpacked first; UnzipThread starts the game through message 1003.
        if (DataUtils.isVersionUpdated()) {
            DataUtils.startUnzip();
        } else {
            startGame();
        }
    }

    /**
     * Starts the native side first (paths, then the view), then the Java subsystems; called from
     * onCreate or on message 1003.
     */
    private void startGame() {
        GL2JNILib.setupPaths();
        GL2JNILib.createView();
        AudioEngine.initialize();
        VideoEngine.initialize();
        TextInput.initialize();
        NotificationUtils.initialize();
        NetUtils.init();
        ExtHttpConnection.init();
        ChatUtils.init();
        CommonUtils.initAll();
    }

    /**
     * 1000 and 1001 show the unpacking dialog with a progress or failure text, 1003 closes it and
     * starts the game, 1004 and 1005 set and clear keep-screen-on; false leaves other codes to the
     * Handler itself.
     */
    private boolean handleUiMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                showUnzipDialog(StringIds.dialog_msg_unzipping_file);
                return true;
            case 1001:
                showUnzipDialog(StringIds.dialog_msg_unzip_failed);
                return true;
            case 1003:
                if (unzipDialog != null) {
                    unzipDialog.dismiss();
                    unzipDialog = null;
                }
                startGame();
                return true;
            case 1004:
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return true;
            case 1005:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                return true;
            default:
                return false;
        }
    }

    /**
     * Dismissing the earlier dialog first lets the failure text replace the progress one instead
     * of stacking; setCancelable(false) keeps the back key from closing it.
     */
    private void showUnzipDialog(int messageId) {
        if (unzipDialog != null) {
            unzipDialog.dismiss();
        }
        unzipDialog = new AlertDialog.Builder(this)
                .setTitle(StringIds.dialog_title_unzipping_file)
                .setMessage(messageId)
                .setCancelable(false)
                .show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // resumed changes even before the game starts; only the subsystem calls wait for gameView.
        resumed = true;
        if (gameView != null) {
            gameView.onResume();
            CommonUtils.resumeLuaAsync();
            AudioEngine.resumeMusic();
            NotificationUtils.stopNotificationService();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Subsystems pause before the GL view, the reverse of onResume, and the notification
        // service runs only while the activity is paused.
        if (gameView != null) {
            CommonUtils.pauseLuaAsync();
            AudioEngine.pauseAllAudio();
            NotificationUtils.startNotificationService();
            gameView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (gameView != null) {
            AudioEngine.releaseAll();
            VideoEngine.shutdown();
            NotificationUtils.shutdown();
            TextInput.destroyInput();
            CommonUtils.releaseAllAsync();
        }
        // Device and data state are released whether or not the game ever started; super.onDestroy
        // runs last.
        DeviceInfo.release();
        DataUtils.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never finishes the activity by itself; CommonUtils
        // decides what happens.
        CommonUtils.onBackPressed();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 1 is built here: an exit confirmation where yes calls exitGame and no just
        // dismisses.
        if (id != 1) {
            return super.onCreateDialog(id);
        }
        return new AlertDialog.Builder(this)
                .setMessage(StringIds.dialog_msg_exit_game)
                .setPositiveButton(StringIds.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame();
                    }
                })
                .setNegativeButton(StringIds.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    public void exitGame() {
        finish();
    }

    /**
     * durationUs is the sampling period, in microseconds, handed to registerListener; disabling
     * unregisters this listener from every sensor.
     */
    public void enableAccelerometer(boolean enable, int hardwareLevel, int durationUs) {
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        if (enable) {
            sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), durationUs);
        } else {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // The three axis values are copied now, so the task queued on the GL thread never reads
        // the event object later.
        gameView.runOnGLThread(new AccelerometerTask(event.values[0], event.values[1], event.values[2]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
