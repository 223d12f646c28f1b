/*
 * Builds the about preference screen. A switch turns the daily notification on or off and is
 * backed by its own preferences file. Switching it on schedules the alarm and switching it off
 * cancels it. Tapping the privacy policy entry opens the web page screen with the policy's address
 * and title.
 */
package com.jalvotor;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;

import app.alarm.NotificationScheduler;

/**
 * The about screen: the daily notification switch and the privacy policy.
 */
public class AboutPreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.about_preferences);
        // The switch state lives here as an int flag, apart from the default preferences.
        SharedPreferences notifications = getSharedPreferences("NotificationEnableOrDisable", MODE_PRIVATE);
        SwitchPreference notification = (SwitchPreference) findPreference("notification");
        // A missing value counts as 1, so notifications start enabled.
        notification.setChecked(notifications.getInt("check", 1) == 1);
        notification.setOnPreferenceChangeListener((preference, value) -> {
            boolean enabled = (Boolean) value;
            // The flag is saved before the alarm is changed, so the stored state matches the
            // switch even if scheduling fails.
            notifications.edit().putInt("check", enabled ? 1 : 0).apply();
            NotificationScheduler scheduler = new NotificationScheduler(this);
            if (enabled) {
                scheduler.scheduleAtConfiguredTime();
            } else {
                scheduler.cancel();
            }
            // Returning true lets the switch take the new value.
            return true;
        });
        findPreference("privacy_policy").setOnPreferenceClickListener(preference -> {
            startActivity(new Intent(this, OpenWebPage.class)
                    .putExtra("url", getString(R.string.privacy_policy_url))
                    .putExtra("title", getString(R.string.privacy_policy)));
            return true;
        });
    }
}
