package com.minelor.project;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game under Robolectric and prints what started: mvn -B test -Dtest=StartGame
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Test
    public void start() {
        ActivityController<CustomGameActivity> game = Game.start();
        Game.sync();
        System.out.println(String.format("Started %s %s: game view %dx%d px, logical %dx%d, in %s",
                DeviceInfo.getAppName(), DeviceInfo.getVersionName(), DeviceInfo.getScreenWidth(),
                DeviceInfo.getScreenHeight(), DeviceInfo.getLogicalWidth(), DeviceInfo.getLogicalHeight(),
                GameActivity.instance.getRootLayout().getClass().getSimpleName()));
        Game.stop(game);
    }
}
