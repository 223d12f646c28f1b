/*
 * Shows a full-screen splash with shimmering text and a progress bar that fills from 0 to 100,
 * then opens MainFragment and finishes. On creation it checks once whether the install came from
 * Google Play and starts ads only in that case. It also clears notifications 0 and 1 and schedules
 * the notification alarm when notifications are enabled and none is registered. onResume restarts
 * the progress chain and onStop removes it, so the bar advances only while the screen is visible.
 * Immersive flags are set again whenever the system bars reappear or the window regains focus.
 */
package com.jalvotor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.alarm.NotificationScheduler;

import app.tarot.TypefaceApplier;

import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SplashActivity extends Activity {

    ImageView logoImage;

    /**
     * Cancels a posted notification by id; onCreate uses it for ids 0 and 1.
     */
    static public void cancelNotification(Context ctx, int notifyId) {
        NotificationManager nMgr = (NotificationManager) ctx.getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(notifyId);
    }

    public void ensureAlarmScheduled() {
        // A non-null PendingIntent for this request code and these flags counts as an alarm
        // already existing; the code and intent must match what NotificationScheduler registers.
        final boolean alarmExists = PendingIntent.getBroadcast(
                this,
                NotificationScheduler.REQUEST_CODE,
                new Intent(this, AlarmReciver.class),
                AlarmReciver.pendingIntentFlags
        ) != null;
        if (!alarmExists) {
            new NotificationScheduler(this).scheduleAtConfiguredTime();
            // Records notifications as enabled, using the same value onCreate treats as on.
            SharedPreferences sharedPreferences = getSharedPreferences("NotificationEnableOrDisable", MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt("check", 1);
            editor.apply();
        }
    }

    ShimmerTextView shimmerText;
    Shimmer shimmerAnimator;
    private ProgressBar progressBar = null;
    private int progress = 0;
    private final Handler handler = new Handler();
    /**
     * Each run shows the current value, then increments it. The run that shows 100 raises it to
     * 101 and launches MainFragment, so 101 runs separated by 5 ms delays take at least about half
     * a second.
     */
    final Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            progressBar.setProgress(progress);
            progress++;
            if (progress > 100) {
                Intent intent = new Intent(SplashActivity.this, MainFragment.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // Finishing removes the splash, so it cannot be returned to from the next screen.
                SplashActivity.this.finish();
                return;
            }
            handler.postDelayed(this, 5);
        }
    };

    public void startProgress() {
        progressBar.setProgress(0);
        progressBar.setMax(100);
        progress = 0;
        // Resets the count every time, so returning to this screen restarts the bar from zero; a
        // chain still queued from before a pause is dropped first, so only one runs.
        handler.removeCallbacks(progressRunnable);
        handler.post(progressRunnable);
    }

    /**
     * Returns true only when the installer package is one of the two Google Play names; a null
     * installer gives false. It also records play_checked, so onCreate runs this check only on the
     * first launch.
     */
    boolean isInstalledFromPlayStore(Context context) {
        List<String> validInstallers = new ArrayList<>(Arrays.asList("com.android.vending", "com.google.android.feedback"));
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("play_checked", true).apply();
        return installer != null && validInstallers.contains(installer);
    }

    private int sdkVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sdkVersion = android.os.Build.VERSION.SDK_INT;
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        getWindow().getDecorView()
                .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // When the system bars become visible (fullscreen flag cleared), the same
                        // flags are set again to hide them.
                        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                            getWindow().getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            );
                        }
                    }
                });
        setContentView(R.layout.activity_splash);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The Play check runs once and persists its result as from_play, which alone decides on
        // later launches whether ads start.
        if (!prefs.getBoolean("play_checked", false)) {
            boolean fromPlay = isInstalledFromPlayStore(this);
            if (fromPlay) {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit().putBoolean("from_play", true).apply();
                AdsInitializer.initializeAds(this);
            }
        }
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("from_play", false)) {
            AdsInitializer.initializeAds(this);
        }
        shimmerText = findViewById(R.id.shimmer_tv);
        toggleAnimation(shimmerText);
        new TypefaceApplier(this, shimmerText);
        logoImage = findViewById(R.id.myanimation);
        progressBar = findViewById(R.id.firstBar);
        SplashActivity.cancelNotification(this, 0);
        SplashActivity.cancelNotification(this, 1);
        SharedPreferences sharedPreferences = getSharedPreferences("NotificationEnableOrDisable", MODE_PRIVATE);
        // A missing "check" value counts as enabled, so a fresh install schedules the alarm.
        if (sharedPreferences.getInt("check", 1) == 1) {
            ensureAlarmScheduled();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting here rather than in onCreate pairs with the removal in onStop.
        startProgress();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (shimmerAnimator != null && shimmerAnimator.isAnimating()) {
                shimmerAnimator.cancel();
            }
            // Drops the pending progress run, so MainFragment is not launched while the splash is
            // not visible.
            handler.removeCallbacks(progressRunnable);
        } catch (Exception ignored) {
        }
    }

    /**
     * Back does nothing while the splash runs.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("NewApi")
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode whenever the window regains focus.
        if (sdkVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Cancels a running shimmer; otherwise it starts a new one on shimmerText. onCreate calls it
     * once, which starts it.
     */
    public void toggleAnimation(final View target) {
        if (shimmerAnimator != null && shimmerAnimator.isAnimating()) {
            shimmerAnimator.cancel();
        } else {
            shimmerAnimator = new Shimmer();
            shimmerAnimator.start(shimmerText);
        }
    }
}
