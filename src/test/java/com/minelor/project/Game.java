/*
 * Frames each test: before() launches the activity, and after() tears it down unless the test
 * already did, then restores System.out. While a test runs, System.out is a tee that copies every
 * write into one static buffer. That is how engine() and lua() let tests match what the engine
 * printed. until is the single waiting primitive, and sync and onGameThread are built on it.
 */
package com.minelor.project;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.minelor.engine.GameActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A rule that starts the game as Android does before each test and stops it after; its static
 * helpers wait for the game's threads, and engine() is what the engine was told.
 */
public final class Game extends ExternalResource {
    /**
     * The real console, kept so the tee can forward to it and after() can put it back.
     */
    private static final PrintStream console = System.out;
    /**
     * Static and shared by the tee and engine(); every access locks on it because the game thread
     * writes while the test thread reads.
     */
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private ActivityController<CustomGameActivity> controller;

    @Override
    protected void before() {
        controller = start();
    }

    @Override
    protected void after() {
        // A test may already have called stop(); this skips tearing the activity down a second
        // time.
        if (!controller.get().isDestroyed()) {
            stop();
        }
        System.setOut(console);
    }

    public CustomGameActivity get() {
        return controller.get();
    }

    public ActivityController<CustomGameActivity> controller() {
        return controller;
    }

    /** Pauses, stops and destroys the game as Android does. */
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Launches CustomGameActivity and waits until the game view is in the root layout. */
    private static ActivityController<CustomGameActivity> start() {
        // Cleared at each launch, so engine() shows only the current test's lines.
        synchronized (printed) {
            printed.reset();
        }
        System.setOut(new PrintStream(console, true) {
            @Override
            public void write(byte[] bytes, int offset, int length) {
                synchronized (printed) {
                    printed.write(bytes, offset, length);
                }
                super.write(bytes, offset, length);
            }
        });
        ActivityController<CustomGameActivity> game = Robolectric.buildActivity(CustomGameActivity.class).setup();
        // The game view reaches the root layout only after setup() returns, so start waits until
        // it is attached there.
        until(() -> game.get().gameView != null && game.get().gameView.getParent() == game.get().getRootLayout());
        return game;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds: ten seconds at most. */
    public static void until(BooleanSupplier condition) {
        // Deadline is ten seconds of wall-clock time; a condition still false then fails the test
        // with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // idleFor runs main-looper posts due within the next 5 ms of its clock, and the sleep
            // lets real threads run and currentTimeMillis advance; a post 100 ms ahead takes about
            // 20 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the game thread has run all it was given so far. */
    public static void sync() {
        CountDownLatch done = new CountDownLatch(1);
        // The latch task is queued behind everything already given to the GL thread, so its
        // countdown means those ran; the final idle then runs what they posted back to the main
        // thread.
        GameActivity.instance.gameView.runOnGLThread(done::countDown);
        until(() -> done.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the task on the game thread, as the engine calls Java, and waits for it. */
    public static void onGameThread(Runnable task) {
        GameActivity.instance.gameView.runOnGLThread(task);
        sync();
    }

    /** The engine's lines so far. */
    public static String engine() {
        synchronized (printed) {
            return printed.toString();
        }
    }

    /** The engine's line for a lua_callback with these arguments. */
    public static String lua(String funcType, String first, String second, String joinedArgs) {
        // Rebuilds the exact text of one engine line; callers match it with contains on engine().
        return "engine: LuaJavaBridge.callLuaGlobalFunctionWithSplitArgs(lua_callback, " + funcType + ", " + first + ", "
                + second + ", " + joinedArgs + ")";
    }
}
