/*
 * Wraps a Context to reach ActivityManager, PackageManager and the default shared preferences.
 * openApp stores each package it starts under one preference key, and getLastOpenedApp reads that
 * key back, so the two share a value that lasts across runs. getRunningApps builds a fresh list on
 * each call. The other methods start activities directly.
 */
package com.drabeno.superphonecleaner.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * App-level actions: the running apps with their icons, opening an app or its system info page,
 * and the last app opened from here.
 */
public class AppActions {
    /**
     * A key in the default shared preferences file, which other code using that file also sees.
     */
    private static final String KEY_LAST_OPENED = "_last_opened_app_";
    private final Context context;
    private final SharedPreferences prefs;

    public AppActions(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * One entry per running process, named by its package ("com.example:remote" gives
     * "com.example"). Processes that are no installed package (such as "system") keep the default
     * icon. Never null.
     */
    public ArrayList<AppEntry> getRunningApps() {
        ArrayList<AppEntry> apps = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // ActivityManager may report null instead of a list; an empty list is returned then.
        if (processes == null) {
            return apps;
        }
        PackageManager pm = context.getPackageManager();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Splitting on the colon drops the process suffix, so a package with several processes
            // appears once per process.
            String name = process.processName.split(":")[0];
            Drawable icon;
            try {
                icon = pm.getApplicationIcon(name);
            } catch (PackageManager.NameNotFoundException e) {
                icon = pm.getDefaultActivityIcon();
            }
            apps.add(new AppEntry(name, icon));
        }
        return apps;
    }

    /**
     * Whether an animated view should give up its space (GONE) at the end: true when the system
     * animations are switched off.
     */
    public boolean getAnimationParam(Context context) {
        // Uses the context argument, not the field; a missing setting reads as 1, so the result is
        // true only when the scale is exactly 0.
        return Settings.Global.getFloat(context.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1f) == 0f;
    }

    /** Starts the app's launcher screen; a package without one is left alone. */
    public void openApp(String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        // Starting an activity from a context that is not an Activity needs a new task, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Recorded before the launch; apply writes the preference in the background.
        prefs.edit().putString(KEY_LAST_OPENED, packageName).apply();
        context.startActivity(intent);
    }

    /** Opens the system "App info" page of the package. */
    public void openAppInfo(String packageName, Activity activity) {
        // Starts through the given activity rather than the stored context, so no new-task flag is
        // needed.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + packageName)));
    }

    /** The package last opened through openApp, or null. */
    public String getLastOpenedApp() {
        return prefs.getString(KEY_LAST_OPENED, null);
    }
}
