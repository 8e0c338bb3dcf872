/*
 * Robolectric test of the lock service. It writes the listed packages, launches the app to capture
 * the service intent, starts SaveMyService with that intent, and fakes which app is in front by
 * adding usage records. startedWithin polls the recorded activity starts while idling the main
 * looper, since the service checks on a timer. The sequence checks that only a listed app newly in
 * front brings up the PIN screen, that coming back to it with no other app in between does not,
 * and that a destroyed service starts nothing.
 */
package com.talvelor.app.applock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.talvelor.app.applock.Device;
import com.talvelor.app.applock.ui.PINScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

/** The service brings up the PIN screen when a listed app comes to the front. */
@RunWith(RobolectricTestRunner.class)
public class LockWatcherTest {
    private final Application app = Device.context();

    /**
     * Adds a daily record for a five-second span ending now, so this package carries the newest
     * last-use time; earlier records stay in place.
     */
    private void bringToFront(String packageName) {
        long now = System.currentTimeMillis();
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(now - 5000).setLastTimeStamp(now).build());
    }

    /** What the service starts within the next ticks of its one-second timer. */
    private Intent startedWithin(long millis) throws InterruptedException {
        // Sleeps before each look so the service's timer can fire, and idles the main looper so
        // anything it posted there runs. Returns the first activity start seen, or null at the
        // deadline, which is how the test asserts that nothing started.
        long deadline = System.currentTimeMillis() + millis;
        Intent started = null;
        while (started == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void listedAppNewlyInFrontBringsUpThePinScreen() throws Exception {
        // The app's own package is listed too, yet bringing it to the front below must not bring
        // up the PIN screen.
        app.getSharedPreferences("ListedApp", Context.MODE_PRIVATE).edit()
                .putString("com.example.bank", "").putString(app.getPackageName(), "").commit();
        Device.launch();
        // Launching the app must have started the service; its intent is reused so the service
        // starts as the app would start it.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SaveMyService.class.getName(), service.getComponent().getClassName());
        // Drops the activity starts made during launch, so startedWithin sees only what the
        // service starts.
        shadowOf(app).clearNextStartedActivities();

        bringToFront("com.example.notes");
        ServiceController<SaveMyService> watcher =
                Robolectric.buildService(SaveMyService.class, service).create().startCommand(0, 1);
        // An unlisted app in front starts nothing within 1.5 s.
        assertNull(startedWithin(1500));

        bringToFront("com.example.bank");
        Intent pin = startedWithin(3000);
        assertNotNull(pin);
        assertEquals(PINScreen.class.getName(), pin.getComponent().getClassName());
        // A service has no task of its own, so the PIN screen must be started with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((pin.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The bank stays in front, and no second PIN screen follows.
        assertNull(startedWithin(1500));

        // Keeps this record's time strictly after the bank's, so the app's own package is the
        // newest one.
        Thread.sleep(10);
        bringToFront(app.getPackageName());
        assertNull(startedWithin(1500));

        // Back to the unlocked app: nothing. Back to it after another app: locked again.
        bringToFront("com.example.bank");
        assertNull(startedWithin(1500));
        bringToFront("com.example.notes");
        assertNull(startedWithin(1500));
        bringToFront("com.example.bank");
        assertNotNull(startedWithin(3000));

        // A destroyed service checks no more.
        watcher.destroy();
        // notes is listed only after destroy, so a start now could only come from a timer that
        // kept running.
        app.getSharedPreferences("ListedApp", Context.MODE_PRIVATE).edit()
                .putString("com.example.notes", "").commit();
        bringToFront("com.example.notes");
        assertNull(startedWithin(1500));
    }
}
