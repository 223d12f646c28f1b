/*
 * Handles the daily alarm broadcast by posting one notification on the daily reading channel.
 * Tapping the notification opens the splash screen. Since Android O it first creates that channel,
 * because notifications there need one.
 */
package com.jalvotor;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the daily reading notification when the daily alarm fires; its tap opens the splash.
 */
public class AlarmReciver extends BroadcastReceiver {

    /** The flags with which the splash asks whether the alarm already exists. */
    public static int pendingIntentFlags = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;

    /**
     * The channel id is used both to create the channel and to build the notification, so the two
     * must stay the same.
     */
    static final String CHANNEL = "daily_reading";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists on each firing does not create a duplicate.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP reuses a
        // splash that is already on the stack.
        Intent open = new Intent(context, SplashActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent tap = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 0 makes each day's notification replace the previous one, and auto-cancel
        // removes it once tapped.
        manager.notify(0, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }
}
