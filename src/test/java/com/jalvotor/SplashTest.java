/*
 * Launches SplashActivity under Robolectric and checks a first run: posted notifications are
 * cleared, a repeating daily alarm is set, "check" is stored as 1 in
 * "NotificationEnableOrDisable", and after a delay the main activity starts while the splash
 * finishes. A second launch, while the alarm's intent is still held, must schedule nothing.
 */
package com.jalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = context.getSystemService(AlarmManager.class);

    @Test
    public void firstRunSchedulesTheAlarmOnceAndOpensTheMainScreen() {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        Notification notification = new Notification();
        notifications.notify(0, notification);
        // Two notifications under different ids, so a count of zero shows the splash cleared them
        // all, not just one.
        notifications.notify(1, notification);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(0, shadowOf(notifications).size());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(1, context.getSharedPreferences("NotificationEnableOrDisable", 0).getInt("check", 0));

        // Two seconds of main looper time let the splash's delayed start of the main screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainFragment.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The alarm's intent still exists, so a second launch schedules none.
        alarms.cancel(alarm.operation);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Zero after the cancel shows the second launch added no alarm of its own.
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
