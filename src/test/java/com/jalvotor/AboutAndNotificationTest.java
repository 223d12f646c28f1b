/*
 * Follows the About screen, the web page activity and the daily alarm through the app's
 * activities. The About switch must store its state under "check" in the
 * NotificationEnableOrDisable preferences and cancel or reschedule the alarm. The privacy entry
 * opens the web page with a title and URL, and the alarm receiver posts a notification that
 * reopens the splash.
 */
package com.jalvotor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.SwitchPreference;
import android.webkit.WebView;

import app.alarm.NotificationScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutAndNotificationTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Gets the receiver's broadcast PendingIntent with request code 1001 and the receiver's own
     * flags; the test expects null once the alarm is cancelled, so a non-null result shows that
     * the alarm exists.
     */
    private PendingIntent existingAlarm() {
        return PendingIntent.getBroadcast(context, 1001, new Intent(context, AlarmReciver.class),
                AlarmReciver.pendingIntentFlags);
    }

    @Test
    public void aboutScreenSwitchesTheNotificationAndOpensThePrivacyPolicy() {
        MainFragment main = Robolectric.buildActivity(MainFragment.class).setup().get();
        // Taps the About entry by its text through AppStart.tap, which climbs to the nearest
        // clickable parent.
        AppStart.tap(main, main.getString(R.string.about));
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AboutPreferencesActivity.class.getName(), about.getComponent().getClassName());

        AboutPreferencesActivity activity = Robolectric.buildActivity(AboutPreferencesActivity.class, about)
                .setup().get();
        SharedPreferences notifications = context.getSharedPreferences("NotificationEnableOrDisable", 0);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        SwitchPreference notification = (SwitchPreference) activity.findPreference("notification");
        assertTrue(notification.isChecked());
        // Schedules first, so the switch has an alarm to cancel; the switch starts checked.
        new NotificationScheduler(context).scheduleAtConfiguredTime();
        assertNotNull(existingAlarm());

        notification.performClick(activity.getPreferenceScreen());
        // The default of -1 shows the key was actually written: switching off stores 0 and leaves
        // no alarm at all.
        assertEquals(0, notifications.getInt("check", -1));
        assertNull(existingAlarm());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

        notification.performClick(activity.getPreferenceScreen());
        // Switching back on stores 1 and schedules exactly one alarm.
        assertEquals(1, notifications.getInt("check", -1));
        assertNotNull(existingAlarm());
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        activity.findPreference("privacy_policy").performClick(activity.getPreferenceScreen());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(OpenWebPage.class.getName(), page.getComponent().getClassName());
        assertEquals(context.getString(R.string.privacy_policy), page.getStringExtra("title"));
        assertEquals(context.getString(R.string.privacy_policy_url), page.getStringExtra("url"));
    }

    @Test
    public void webPageShowsItsTitleLoadsTheUrlAndClearsOnBack() {
        Intent intent = new Intent(context, OpenWebPage.class)
                .putExtra("url", "tarot-readings.example/privacy.html").putExtra("title", "Privacy");
        OpenWebPage page = Robolectric.buildActivity(OpenWebPage.class, intent).setup().get();
        assertEquals("Privacy", page.getSupportActionBar().getTitle());
        WebView webView = page.findViewById(R.id.NewsWebview);
        assertEquals("http://tarot-readings.example/privacy.html", shadowOf(webView).getLastLoadedUrl());

        // Back must clear the web view's cache and finish the activity.
        page.onBackPressed();
        assertTrue(shadowOf(webView).wasClearCacheCalled());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theDailyAlarmPostsANotificationThatOpensTheSplash() {
        new AlarmReciver().onReceive(context, new Intent(context, AlarmReciver.class));
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The notification is posted under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertNotNull(notification);
        assertEquals(context.getString(R.string.notification_title), shadowOf(notification).getContentTitle());
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        // The content intent starts the splash as an activity, not as a broadcast.
        assertFalse(shadowOf(notification.contentIntent).isBroadcastIntent());
    }
}
