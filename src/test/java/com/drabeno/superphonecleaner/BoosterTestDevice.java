/*
 * Static helpers that set up the Robolectric device the booster and battery tests drive. They
 * install fake launchable packages, fix the RAM figures the activity manager reports, post a
 * battery broadcast, and step the paused main looper in fixed slices. A test calls runTasksInline
 * first, then sets up apps, RAM and battery. It then builds the activity and calls run so queued
 * work and delayed posts fire. All of this state lives in the application the Robolectric runner
 * provides for the test.
 */
package com.drabeno.superphonecleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPackageManager;

/** The device the booster tests run on: launchable apps, RAM figures, a battery broadcast. */
public class BoosterTestDevice {

    /** AsyncTask work runs at once on the calling thread, so the screens' steps come in order. */
    public static void runTasksInline() {
        // Swapping the executor for Runnable::run makes the background half of a task finish
        // before execute returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs n apps "App 0".."App n-1", each with a launcher activity. */
    public static void installApps(int n) {
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        for (int i = 0; i < n; i++) {
            // Package name and label share the index, so the text "App 3" on screen maps back to
            // com.example.app3. An n of 0 or less installs nothing.
            String pkg = "com.example.app" + i;
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.nonLocalizedLabel = "App " + i;
            pm.installPackage(info);
            // Without the MAIN/LAUNCHER filter the package is installed but a launcher-intent
            // query does not return it.
            addLauncher(pkg);
        }
    }

    /** Gives the installed package a launcher activity, pkg + ".Main". */
    public static void addLauncher(String pkg) {
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app().getPackageManager());
        // The IfNotPresent form lets this run twice for one package without adding a second
        // activity.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    /**
     * Sets what getMemoryInfo reports, in bytes; nothing checks that avail stays under total.
     */
    public static void setRam(long totalBytes, long availBytes) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = totalBytes;
        info.availMem = availBytes;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * The broadcast is sticky, so a receiver registered later for ACTION_BATTERY_CHANGED still
     * gets it at once. The scale is fixed at 100, so level reads as a percent; the temperature is
     * in tenths, e.g. 300 for 30.0 degrees.
     */
    public static void sendBattery(int level, int tenthsOfDegree) {
        app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree));
    }

    /** Lets the main looper run for the given time, with a moment for worker threads first. */
    public static void run(long millis) throws InterruptedException {
        Thread.sleep(100);
        // Time moves in 250 ms steps and the loop rounds up: run(1000) idles four steps, run(1100)
        // five, which is 1250 ms.
        for (long t = 0; t < millis; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(5);
        }
    }
}
