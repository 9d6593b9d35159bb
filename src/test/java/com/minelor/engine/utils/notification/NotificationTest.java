/*
 * Runs the local-push path end to end under Robolectric, after the Game rule has launched the
 * activity. Pushes queued with NotificationUtils.addLocalPush travel in the start intent as two
 * parallel extras, texts and absolute times. Each test then builds LocalNotificationService by
 * hand and calls onStartCommand itself. Game.until advances the main looper until the service
 * stops itself, and the test reads what the shadow NotificationManager holds. The first test
 * covers posting, stopping and a restart that replaces the pushes. The second covers the on/off
 * switches kept in DataUtils preferences and a redelivery made after the activity's statics are
 * cleared.
 */
package com.minelor.engine.utils.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.minelor.engine.GameActivity;
import com.minelor.engine.data.DataUtils;
import com.minelor.engine.device.ResourceIds;
import com.minelor.project.CustomGameActivity;
import com.minelor.project.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Launches CustomGameActivity before each test, so NotificationUtils and the preferences have
     * a live context; game.get() also supplies the notification manager.
     */
    @Rule
    public final Game game = new Game();

    /**
     * The shadow application records each service start and stop made through the context, and
     * getNextStartedService / getNextStoppedService take them off in order.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pushesArePostedAtTheirTimesThenTheServiceStops() {
        // Push times are absolute wall-clock millis; 100 and 200 ms ahead are short enough for
        // Game.until, which sleeps real time, to reach both.
        long now = System.currentTimeMillis();
        NotificationUtils.addLocalPush("Troops ready", now + 100);
        NotificationUtils.addLocalPush("Build done", now + 200);
        NotificationUtils.startNotificationService();
        Intent intent = app().getNextStartedService();
        String[] contents = intent.getStringArrayExtra("NOTIFICATION_CONTENTS");
        long[] times = intent.getLongArrayExtra("NOTIFICATION_TIMES");
        // Contents and times are sorted separately, so these checks hold whatever order the pushes
        // were packed in but do not check which text goes with which time.
        Arrays.sort(contents);
        assertArrayEquals(new String[]{"Build done", "Troops ready"}, contents);
        Arrays.sort(times);
        assertArrayEquals(new long[]{now + 100, now + 200}, times);

        ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class, intent).create();
        // Calling onStartCommand directly exposes its return value; START_REDELIVER_INTENT asks
        // Android to hand the same intent back after a restart, which the second test relies on.
        assertEquals(Service.START_REDELIVER_INTENT, service.get().onStartCommand(intent, 0, 1));
        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each round of until moves the looper clock 5 ms and sleeps 5 ms, so the posts due at
        // now+100 and now+200 fire, and the service then stops itself.
        Game.until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        // The two pushes are expected under ids 200 and 201, counting up from 200, each titled
        // "Game".
        for (int id : new int[]{200, 201}) {
            Notification posted = shadowOf(manager).getNotification(id);
            assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        }

        // Stopping through the utils also removes what was posted and records a stop for
        // LocalNotificationService.
        NotificationUtils.stopNotificationService();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(LocalNotificationService.class.getName(), app().getNextStoppedService().getComponent().getClassName());
        // The first controller is destroyed before a second service is built, so the two instances
        // never run at once.
        service.destroy();

        // A second start replaces the pushes of the first.
        ServiceController<LocalNotificationService> again = Robolectric.buildService(LocalNotificationService.class).create();
        long later = System.currentTimeMillis();
        // Two starts on one instance, startId 1 then 2: the first has pushes at later+300 and
        // later+400, the second only one at later+100.
        again.get().onStartCommand(new Intent().putExtra("NOTIFICATION_CONTENTS", new String[]{"Old", "Older"})
                .putExtra("NOTIFICATION_TIMES", new long[]{later + 300, later + 400}), 0, 1);
        again.get().onStartCommand(new Intent().putExtra("NOTIFICATION_CONTENTS", new String[]{"New"})
                .putExtra("NOTIFICATION_TIMES", new long[]{later + 100}), 0, 2);
        // Waiting past later+600 goes beyond the old pushes' latest time (later+400), so any still
        // scheduled would have posted; a single notification, id 200, reading "New" shows the
        // second start replaced them.
        Game.until(() -> shadowOf(again.get()).isStoppedBySelf() && System.currentTimeMillis() > later + 600);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals("New", shadowOf(manager).getNotification(200).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        again.destroy();
    }

    @Test
    public void switchesGateWhatStartsAndARedeliveryOnceBothAreOff() {
        NotificationUtils.addLocalPush("Build done", System.currentTimeMillis() + 60_000);
        // A switch name with no matching category leaves no preference key behind.
        NotificationUtils.setLocalPushSwitch("OTHER", false);
        assertFalse(DataUtils.getPrefs().contains("OTHER"));
        NotificationUtils.setLocalPushSwitch("BUILD", false);
        // The intent is captured while COMBAT is still on, so one exists to redeliver later; once
        // COMBAT is off too, startNotificationService starts nothing.
        Intent intent = NotificationUtils.createServiceIntent();
        NotificationUtils.setLocalPushSwitch("COMBAT", false);
        NotificationUtils.startNotificationService();
        assertNull(app().getNextStartedService());

        ServiceController<LocalNotificationService> service = Robolectric.buildService(LocalNotificationService.class, intent).create();
        // A redelivery that arrives with both switches off returns START_NOT_STICKY and stops the
        // service at once, so Android is not asked to deliver it again.
        assertEquals(Service.START_NOT_STICKY, service.get().onStartCommand(intent, Service.START_FLAG_REDELIVERY, 1));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();

        NotificationUtils.setLocalPushSwitch("COMBAT", true);
        // Due 100 ms ahead, so the wait below ends quickly.
        NotificationUtils.addLocalPush("Build done", System.currentTimeMillis() + 100);
        Intent redelivered = NotificationUtils.createServiceIntent();
        // Android restarts the service in a new process, where the game activity never ran.
        GameActivity running = GameActivity.instance;
        // Clearing both statics shows the service posts with its own context; the title must still
        // come out as "Game".
        GameActivity.instance = null;
        ResourceIds.context = null;
        try {
            ServiceController<LocalNotificationService> restarted = Robolectric.buildService(LocalNotificationService.class, redelivered).create();
            assertEquals(Service.START_REDELIVER_INTENT, restarted.get().onStartCommand(redelivered, Service.START_FLAG_REDELIVERY, 1));
            Game.until(() -> shadowOf(restarted.get()).isStoppedBySelf());
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            Notification posted = shadowOf(manager).getNotification(200);
            assertEquals("Game", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("Build done", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            restarted.destroy();
        } finally {
            GameActivity.instance = running;
            ResourceIds.context = running;
        }
        NotificationUtils.cancelAllLocalPush();
        // With no pushes left, createServiceIntent returns null.
        assertNull(NotificationUtils.createServiceIntent());
    }
}
