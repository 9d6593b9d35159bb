/*
 * Prints a one-line summary of the launched game: names, version, screen and logical sizes, and
 * the root layout's class. Launch and teardown come from the Game rule.
 */
package com.minelor.project;

import com.minelor.engine.GameActivity;
import com.minelor.engine.device.DeviceInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game under Robolectric, prints what started, then pauses and destroys it:
 * mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
    @Rule
    public final Game game = new Game();

    @Test
    public void start() {
        // Waits for the startup work queued on the game thread before DeviceInfo is read.
        Game.sync();
        System.out.println(String.format("Started %s %s: game view %dx%d px, logical %dx%d, in %s",
                DeviceInfo.getAppName(), DeviceInfo.getVersionName(), DeviceInfo.getScreenWidth(),
                DeviceInfo.getScreenHeight(), DeviceInfo.getLogicalWidth(), DeviceInfo.getLogicalHeight(),
                GameActivity.instance.getRootLayout().getClass().getSimpleName()));
    }
}
