/*
 * Exercises the software-update screens end to end: SoftwareUpdateActivity with its user and
 * system tabs, DownLoadAppDetails, UpdatesAppsActivity reached through MapperActivity, and
 * ActivitySetting with its stored choices. setUp installs five packages, each backed by a
 * zero-filled APK of known size in the cache directory with one fixed modification time. Rows can
 * therefore be matched exactly as "label|size|date|button". AsyncTasks are run inline on the
 * thread that executes them, so the lists are filled once start() idles the looper. One test swaps
 * in a collecting executor to tear the screen down mid-scan.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.mapper.MapperActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SoftwareUpdateTest {
    private Context ctx;
    /**
     * The modification time stamped on every APK. Tests format it with dd/MM/yyyy to build the
     * expected date column, so expectations never depend on when the test runs.
     */
    private long apkTime;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Runnable::run makes each AsyncTask body run immediately on the calling thread instead of
        // in a background pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The flags pick the tab: no flags means a user app, FLAG_SYSTEM with
        // FLAG_UPDATED_SYSTEM_APP appears on the system tab, and FLAG_SYSTEM alone appears on
        // neither. The sizes yield 3 KB, 2 KB, 1536/1024 = 1.5 KB and 5 MB.
        install("com.example.zeta", "zeta Notes", 0, 3 * 1024);
        install("com.example.alpha", "Alpha Maps", 0, 2048);
        install("com.example.beta", "Beta Chat", 0, 1536);
        install("com.example.sysup", "Updated Camera", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP, 5 * 1024 * 1024);
        install("com.example.sys", "Plain Clock", ApplicationInfo.FLAG_SYSTEM, 1024);
    }

    private void install(String pkg, String label, int flags, int bytes) throws Exception {
        // A real file is written so its length can drive the size column; for example, 2048 bytes
        // shows as "2 KB".
        File apk = new File(ctx.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[bytes]);
        }
        apkTime = 1700000000000L;
        // Every APK gets the same time, so one expected date string fits every row.
        apk.setLastModified(apkTime);
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionName = "1.2";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.flags = flags;
        // Both source paths point at the written file.
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        // Every package gets an icon drawable for its row.
        shadowOf(ctx.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
    }

    /**
     * setup() runs create, start and resume. The idle then delivers posted work, such as task
     * results, before the caller asserts.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Finds the tab's fragment by class and forces a 480 × 2000 px measure and layout of its list.
     * A RecyclerView has no child rows until it is laid out, so without this getChildCount would
     * return 0.
     */
    private static RecyclerView list(FragmentActivity a, Class<? extends Fragment> tab) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView rv = f.getView().findViewById(R.id.listdownloadedapp);
                rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                rv.layout(0, 0, 480, 2000);
                return rv;
            }
        }
        // Fails by naming the missing tab class rather than returning null.
        throw new AssertionError("no tab " + tab);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Rows of the given tab as "name|size|date|button". */
    private static ArrayList<String> rows(RecyclerView rv) {
        ArrayList<String> out = new ArrayList<>();
        // Only rows laid out within the 2000 px height become children, so rows past that height
        // are not read.
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(text(row, R.id.listViewAppDisplay) + "|" + text(row, R.id.listViewApkSize) + "|"
                    + text(row, R.id.listViewInstallationDate) + "|" + text(row, R.id.listViewClickUpdate));
        }
        return out;
    }

    @Test
    public void updateScreenListsUserAppsAndOpensDetails() {
        SoftwareUpdateActivity a = start(SoftwareUpdateActivity.class, new Intent(ctx, SoftwareUpdateActivity.class));
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        assertEquals("Installed Apps", tabs.getTabAt(0).getText());
        assertEquals("System Apps", tabs.getTabAt(1).getText());

        // Uses the same pattern and the same APK time as the rows, so the expected date matches
        // whatever the default locale and time zone produce.
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(apkTime));
        RecyclerView rv = list(a, DownloadedAppsFragment.class);
        ArrayList<String> rows = rows(rv);
        // Sorted by label ignoring case; user apps only, the app itself included.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "Alpha Maps|2 KB|" + date + "|Check now",
                "Beta Chat|1.5 KB|" + date + "|Check now",
                "zeta Notes|3 KB|" + date + "|Check now")));
        assertTrue(rows.indexOf("Alpha Maps|2 KB|" + date + "|Check now") < rows.indexOf("zeta Notes|3 KB|" + date + "|Check now"));
        // Neither system package may appear on the user tab.
        for (String r : rows) assertFalse(r, r.contains("Camera") || r.contains("Clock"));

        // rows() reads children in order, so a string's index in rows equals the child index in
        // the RecyclerView.
        View alpha = rv.getChildAt(rows.indexOf("Alpha Maps|2 KB|" + date + "|Check now"));
        alpha.findViewById(R.id.listViewClickUpdate).performClick();
        // The details screen is opened for a result, and the package goes in the PackageName
        // extra.
        Intent details = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(DownLoadAppDetails.class.getName(), details.getComponent().getClassName());
        assertEquals("com.example.alpha", details.getStringExtra("PackageName"));

        // Starting the details screen with that same intent shows alpha's label, versionName
        // "1.2", size and date.
        DownLoadAppDetails d = start(DownLoadAppDetails.class, details);
        assertEquals("Alpha Maps", text(d.getWindow().getDecorView(), R.id.detailsName));
        assertEquals("Installed version: 1.2", text(d.getWindow().getDecorView(), R.id.detailsVersion));
        assertEquals("Size: 2 KB", text(d.getWindow().getDecorView(), R.id.detailsSize));
        assertEquals("Installed on: " + date, text(d.getWindow().getDecorView(), R.id.detailsDate));
        // The store button fires ACTION_VIEW at the Play Store details page for the chosen
        // package.
        d.findViewById(R.id.detailsStore).performClick();
        Intent store = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.alpha", store.getDataString());
    }

    @Test
    public void systemTabListsOnlyUpdatedSystemApps() {
        SoftwareUpdateActivity a = start(SoftwareUpdateActivity.class, new Intent(ctx, SoftwareUpdateActivity.class));
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(apkTime));
        // Only the updated system app is listed here; its 5 × 1024 × 1024 bytes read "5 MB", and
        // the plain system app is left out.
        assertEquals(Arrays.asList("Updated Camera|5 MB|" + date + "|Check now"), rows(list(a, SystemAppsFragment.class)));
    }

    @Test
    public void leavingWhileTheScansRunClosesTheirDialogsAndCrashesNothing() {
        List<Runnable> scans = new ArrayList<>();
        // Scans are collected instead of run, so the activity can be destroyed while they are
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<SoftwareUpdateActivity> c = Robolectric.buildActivity(SoftwareUpdateActivity.class,
                new Intent(ctx, SoftwareUpdateActivity.class)).setup();
        // setup() must have queued exactly two scans.
        assertEquals(2, scans.size());
        // After pause, stop and destroy, no dialog the screen showed may still be showing.
        c.pause().stop().destroy();
        for (Dialog d : ShadowDialog.getShownDialogs()) assertFalse(d.isShowing());
        // The scans go on after the screen has gone, then end quietly.
        for (Runnable scan : scans) scan.run();
        // Delivers the scans' posted results after the activity is gone; the test passes only if
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withoutNetworkARowShowsTheToastAndOpensNothing() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        SoftwareUpdateActivity a = start(SoftwareUpdateActivity.class, new Intent(ctx, SoftwareUpdateActivity.class));
        // Clicking a row while offline must only show the internetConnetion toast.
        list(a, DownloadedAppsFragment.class).getChildAt(0).performClick();
        assertEquals(ctx.getString(R.string.internetConnetion), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void updateNotificationRouteListsOnlyThePendingAppsAsUpdateNow() {
        // The route names update_notification_key and carries the pending package names under that
        // same key.
        Intent route = new Intent().putExtra("value_key", "update_notification_key").putExtra("update_notification_key",
                new ArrayList<>(Arrays.asList("com.example.alpha", "com.example.zeta", "com.example.sysup")));
        // MapperActivity only starts the next screen, so its started intent is taken and launched
        // by hand below.
        Intent i = shadowOf(Robolectric.buildActivity(MapperActivity.class, route).setup().get()).getNextStartedActivity();
        UpdatesAppsActivity a = start(UpdatesAppsActivity.class, i);
        String date = new SimpleDateFormat("dd/MM/yyyy").format(new Date(apkTime));
        // Only pending packages are listed, each with an "Update now" button. Beta Chat is left
        // out, and the pending system package is listed on the system tab.
        assertEquals(Arrays.asList("Alpha Maps|2 KB|" + date + "|Update now", "zeta Notes|3 KB|" + date + "|Update now"),
                rows(list(a, DownloadedAppsFragment.class)));
        assertEquals(Arrays.asList("Updated Camera|5 MB|" + date + "|Update now"), rows(list(a, SystemAppsFragment.class)));
    }

    @Test
    public void toolbarOpensSettingsWhoseChoicesPersist() {
        SoftwareUpdateActivity a = start(SoftwareUpdateActivity.class, new Intent(ctx, SoftwareUpdateActivity.class));
        shadowOf(a).clickMenuItem(R.id.update_settings);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySetting.class.getName(), settings.getComponent().getClassName());

        ActivitySetting s = start(ActivitySetting.class, settings);
        // On by default: the interval group shows.
        assertEquals(View.VISIBLE, s.findViewById(R.id.radioGroup).getVisibility());
        // Choosing radioButton2 saves selection 2 and an interval of 5 × 86,400,000 ms, which is
        // five days.
        s.findViewById(R.id.radioButton2).performClick();
        UpdatePrefs prefs = new UpdatePrefs(ctx);
        assertEquals(2, prefs.getSelected());
        assertEquals(5 * 86400000L, prefs.getCheckInterval());

        ((SwitchCompat) s.findViewById(R.id.toggleButton)).setChecked(false);
        assertFalse(prefs.isChecked());
        // Switching off saves false and hides the interval group with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, s.findViewById(R.id.radioGroup).getVisibility());
        ((SwitchCompat) s.findViewById(R.id.toggleButton)).setChecked(true);
        assertTrue(prefs.isChecked());

        // A second instance must restore both the chosen button and the switch from UpdatePrefs.
        ActivitySetting again = start(ActivitySetting.class, settings);
        assertTrue(((RadioButton) again.findViewById(R.id.radioButton2)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.toggleButton)).isChecked());
        // The home item finishes the screen.
        shadowOf(again).clickMenuItem(android.R.id.home);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aNewIntervalStaysCheckedWhenTheSettingsScreenIsShownAgain() {
        // Started without extras. The choice made on radioButton3 must still be checked after the
        // screen goes through pause, stop, restart, start and resume.
        ActivityController<ActivitySetting> c = Robolectric.buildActivity(ActivitySetting.class).setup();
        c.get().findViewById(R.id.radioButton3).performClick();
        c.pause().stop().restart().start().resume();
        assertTrue(((RadioButton) c.get().findViewById(R.id.radioButton3)).isChecked());
    }
}
