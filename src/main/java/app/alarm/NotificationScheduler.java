/*
 * Schedules and cancels a daily repeating wake-up alarm that broadcasts to AlarmReciver. Both
 * operations build the same broadcast PendingIntent from one request code and receiver class, so
 * the cancel call finds the intent the scheduling call registered. The first firing is the next
 * future occurrence of the hour and minute stored in the default shared preferences.
 */
package app.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvotor.AlarmReciver;

import java.util.Calendar;

/**
 * Sets and cancels the daily alarm that posts the reading notification.
 */
public class NotificationScheduler {

    /**
     * Scheduling and cancelling match the alarm only while both use this code with the same
     * receiver intent.
     */
    public static final int REQUEST_CODE = 1001;

    private final Context context;

    public NotificationScheduler(Context context) {
        this.context = context;
    }

    /** Repeats daily at the time of day in the settings, 9:00 unless set. */
    public void scheduleAtConfiguredTime() {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, settings.getInt("notification_hour", 9));
        time.set(Calendar.MINUTE, settings.getInt("notification_minute", 0));
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to tomorrow: at 10:30 with the 9:00 default, the first
        // alarm is 9:00 the next day.
        if (time.getTimeInMillis() <= System.currentTimeMillis()) {
            time.add(Calendar.DAY_OF_MONTH, 1);
        }
        // FLAG_UPDATE_CURRENT reuses the intent with this request code, so rescheduling replaces
        // the previous alarm instead of adding another.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                alarmIntent(PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    }

    public void cancel() {
        // The receiver's flags field holds FLAG_NO_CREATE, so this returns null when nothing is
        // scheduled and the cancel is skipped.
        PendingIntent existing = alarmIntent(AlarmReciver.pendingIntentFlags);
        if (existing != null) {
            alarmManager().cancel(existing);
            existing.cancel();
        }
    }

    private PendingIntent alarmIntent(int flags) {
        return PendingIntent.getBroadcast(context, REQUEST_CODE, new Intent(context, AlarmReciver.class), flags);
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
