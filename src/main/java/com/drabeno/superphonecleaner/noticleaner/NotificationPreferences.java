/*
 * Wraps the app's default SharedPreferences to store whether the notification feature is on. It
 * also keeps a separate flag recording that a choice has been made at least once.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NotificationPreferences {

    private SharedPreferences preferences;

    public NotificationPreferences(final Context context) {
        // The application context is used, so the preferences are not tied to a short-lived
        // context.
        Context contextApp = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(contextApp);
    }

    public void setNotificationEnabled(boolean status) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_notification_enabled", status);
        // Set to true on every call, even when status is false, so it records that the setting was
        // ever written.
        editor.putBoolean("is_notification_once_enabled", true);
        editor.apply();
    }

    public boolean isNotificationEnabled() {
        // Reads false until setNotificationEnabled has been called.
        return preferences.getBoolean("is_notification_enabled", false);
    }

    public boolean isNotificationOnceEnabled() {
        return preferences.getBoolean("is_notification_once_enabled", false);
    }
}
