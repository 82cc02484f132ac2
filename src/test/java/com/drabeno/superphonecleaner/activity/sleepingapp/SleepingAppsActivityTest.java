/*
 * Checks the sleeping-apps list built from installed user apps and the system's usage records.
 * install() fakes an app with a launcher entry and an empty APK file; the file's modified time is
 * what the row shows as the install date. SleepingIntentService records the apps, usage access is
 * granted, and the usage stats give each app its last-used date. The RecyclerView is measured and
 * laid out by hand so its rows exist, and then each row's fields and Go button are checked. An
 * empty store shows the empty view instead.
 */
package com.drabeno.superphonecleaner.activity.sleepingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.service.SleepingIntentService;

import java.io.File;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class SleepingAppsActivityTest {

    static void install(String packageName, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // The version is "2." plus the label's length, so "Beta" gives "2.4", which the Beta row
        // must show.
        info.versionName = "2." + label.length();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // GregorianCalendar months count from 0, so the month argument 2 must appear as 03 in the
        // dd/MM/yyyy install date.
        File apk = new File(RuntimeEnvironment.getApplication().getFilesDir(), packageName + ".apk");
        apk.createNewFile();
        apk.setLastModified(new GregorianCalendar(2024, 2, 15, 12, 0).getTimeInMillis());
        info.applicationInfo.sourceDir = apk.getPath();
        pm.installPackage(info);
        BoosterTestDevice.addLauncher(packageName);
    }

    /** The system's usage record of pkg: last used at the given time. */
    private static void used(String pkg, long time) {
        // The record spans one second before time up to time. lastTimeUsed is what the row shows
        // in its txt_uninstall field.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(time - 1000).setLastTimeStamp(time).setLastTimeUsed(time).build();
        shadowOf((UsageStatsManager) RuntimeEnvironment.getApplication().getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    @Test
    public void listsTheRecordedUserAppsAndGoOpensTheChosenOne() throws Exception {
        install("com.example.alpha", "Alpha");
        install("com.example.beta", "Beta");
        install("com.example.gamma", "Gamma");
        // A FLAG_SYSTEM package with no label, which must be left out of the list. It is checked
        // by package name because it has no label to show.
        ApplicationInfo system = new ApplicationInfo();
        system.packageName = "com.example.system";
        system.flags = ApplicationInfo.FLAG_SYSTEM;
        PackageInfo systemInfo = new PackageInfo();
        systemInfo.packageName = system.packageName;
        systemInfo.applicationInfo = system;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(systemInfo);
        // Runs the service once, synchronously, after all installs and before the activity opens,
        // so the apps are recorded when the list loads.
        Robolectric.buildIntentService(SleepingIntentService.class, new Intent()).handleIntent();
        // Gives this app's uid the usage-stats app-op, so the activity may query
        // UsageStatsManager.
        Context app = RuntimeEnvironment.getApplication();
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Only Alpha and Beta get usage records; Gamma has none.
        used("com.example.alpha", new GregorianCalendar(2025, 0, 20, 9, 0).getTimeInMillis());
        used("com.example.beta", new GregorianCalendar(2026, 5, 3, 9, 0).getTimeInMillis());

        SleepingAppsActivity activity = Robolectric.buildActivity(SleepingAppsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // A tall, exact size leaves room for every row, so all rows become children that can be
        // read below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        Map<String, View> rows = new HashMap<>();
        // Rows are keyed by their title text, so two rows with the same label would collapse into
        // one entry.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.txt_title)).getText().toString(), row);
        }
        assertTrue(rows.keySet().toString(), rows.keySet().containsAll(Arrays.asList("Alpha", "Beta", "Gamma")));
        assertFalse(rows.containsKey("com.example.system"));
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("2.4", ((TextView) rows.get("Beta").findViewById(R.id.txt_version)).getText().toString());
        // Install and last-used dates are expected in dd/MM/yyyy form.
        assertEquals("15/03/2024", ((TextView) rows.get("Beta").findViewById(R.id.txt_install)).getText().toString());
        assertEquals("03/06/2026", ((TextView) rows.get("Beta").findViewById(R.id.txt_uninstall)).getText().toString());
        assertEquals("20/01/2025", ((TextView) rows.get("Alpha").findViewById(R.id.txt_uninstall)).getText().toString());

        // Go must start the chosen package's launcher activity.
        rows.get("Beta").findViewById(R.id.btn_go).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.example.beta.Main", started.getComponent().getClassName());
    }

    @Test
    public void anEmptyStoreShowsTheEmptyView() {
        // Nothing was installed and the service never ran, so the store is empty. The idle runs
        // any posted work before the views are checked.
        SleepingAppsActivity activity = Robolectric.buildActivity(SleepingAppsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noApps).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list).getVisibility());
    }
}
