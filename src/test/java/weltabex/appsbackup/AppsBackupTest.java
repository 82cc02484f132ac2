/*
 * Drives the app backup screen end to end under Robolectric: fake packages with small APK files
 * are registered, the app cache is filled once by AppScanTask, and BackupActivity's two pager tabs
 * are read through their RecyclerView tiles. Backing up copies an APK into the backup folder under
 * "<label>_V<versionCode>.apk", badges the app's tile on the installed tab and lists it on the
 * backed-up tab, where tap installs and the long-press menu shares, shows details or deletes.
 * AsyncTask work runs inline by default and is held in a list for the scan-timing tests, while
 * results posted to the main looper only land on idle().
 */
package weltabex.appsbackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AppsBackupTest {
    private Context ctx;
    private File dir;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Every AsyncTask's background part now runs inline on the calling thread, while anything
        // posted back to the main looper still waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Class-load-time values and caches of an earlier test's (now gone) storage and database.
        dir = new File(Environment.getExternalStorageDirectory(), "Phone Cleaner AppsBackup");
        // Each test points the static backup folder at this test's external storage, because the
        // class-load value still refers to an earlier test's storage.
        BackupActivity.backupDirectory = dir.getAbsolutePath();
        // Clears the static instance fields of the database helper and preferences by reflection,
        // so getInstance builds them again against this test's database and storage instead of
        // returning the earlier test's objects.
        for (String[] f : new String[][]{{"weltabex.appsbackup.AppCacheDbHelper", "instance"},
                {"weltabex.appsbackup.BackupPreferences", "instance"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // FileProvider's static cache of path strategies is emptied too, so content URIs are
        // resolved against this test's folders.
        Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();

        install("com.example.alpha", "Alpha Maps", 3, true);
        install("com.example.beta", "Beta Chat", 7, true);
        install("com.example.gamma", "Gamma Player", 1, true);
        // With the inline executor, the scan's background work is done when execute() returns; the
        // tests read the app cache it fills.
        new AppScanTask(ctx).execute(); // as MainActivity does at start-up
    }

    /**
     * Registers a fake package with the shadow package manager, backed by a zero-filled APK of
     * 2048 + versionCode bytes, so each backup's length shows which source was copied: Alpha Maps,
     * version 3, gives 2051. Both source paths point at that file, and the label comes from
     * nonLocalizedLabel. Only when launcher is true is BoosterTestDevice.addLauncher called for
     * the package.
     */
    private void install(String pkg, String label, int versionCode, boolean launcher) throws Exception {
        File apk = new File(ctx.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[2048 + versionCode]);
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = versionCode;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(ctx.getPackageManager()).installPackage(pi);
        if (launcher) {
            BoosterTestDevice.addLauncher(pkg);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds and fully sets up the activity, then idles so results posted by its start-up scans
     * are applied before the test looks at the tabs.
     */
    private BackupActivity start() {
        BackupActivity a = Robolectric.buildActivity(BackupActivity.class).setup().get();
        idle();
        return a;
    }

    /**
     * Switches the pager to a tab without animation and idles, then measures and lays out that
     * tab's grid at a fixed 480 by 2000 pixels, because its child tiles only exist after a layout
     * pass.
     */
    private static RecyclerView grid(BackupActivity a, int tab) {
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(tab, false);
        idle();
        RecyclerView rv = a.getCurrentFragment().getView().findViewById(R.id.tabGrid);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    /**
     * Returns the labels of the tiles currently attached, in display order; only tiles that fit in
     * the 480 by 2000 layout are included.
     */
    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.txt_medianame)).getText().toString());
        }
        return out;
    }

    /**
     * A name that is not shown gives index -1, getChildAt returns null, and the caller's next use
     * fails with a NullPointerException.
     */
    private static View tile(RecyclerView rv, String name) {
        return rv.getChildAt(names(rv).indexOf(name));
    }

    private static boolean badged(RecyclerView rv, String name) {
        return tile(rv, name).findViewById(R.id.checkTextViewFromMediaChooserGridItemRowView).getVisibility() == View.VISIBLE;
    }

    /** Long-presses a tile with the finger (down, hold, up) and picks the menu entry at index which. */
    private static void menu(RecyclerView rv, String name, int which) {
        // DOWN and UP at the same point of the tile, with the main looper clock advanced a full
        // second between them, so the long-press timeout passes and the long-click runs; the
        // newest dialog is then the menu and the click picks position which.
        View v = tile(rv, name);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getListView().performItemClick(null, which, which);
        idle();
    }

    /**
     * Asserts a FileProvider content URI under the app's provider authority whose path ends in "/"
     * plus the file name, so the backup file is the last path segment.
     */
    private void assertContentUri(Uri uri, String file) {
        assertEquals("content", uri.getScheme());
        assertEquals("com.drabeno.superphonecleaner.provider", uri.getAuthority());
        assertTrue(uri.toString(), uri.getPath().endsWith("/" + file));
    }

    @Test
    public void backupOfTwoAppsShowsOnBackedUpTabWhereTheyInstallShareAndDelete() throws Exception {
        BackupActivity a = start();
        RecyclerView installed = grid(a, 0);
        assertTrue(names(installed).containsAll(Arrays.asList("Alpha Maps", "Beta Chat", "Gamma Player")));
        tile(installed, "Alpha Maps").performClick();
        idle();
        tile(installed, "Beta Chat").performClick();
        idle();

        // Two taps gave two files named from label and version, 2051 and 2055 bytes long, and
        // nothing else in the folder.
        File alpha = new File(dir, "Alpha Maps_V3.apk"), beta = new File(dir, "Beta Chat_V7.apk");
        assertEquals(2048 + 3, alpha.length());
        assertEquals(2048 + 7, beta.length());
        assertEquals(2, dir.list().length);
        assertTrue(badged(installed, "Alpha Maps") && badged(installed, "Beta Chat"));
        assertFalse(badged(installed, "Gamma Player"));

        RecyclerView backedUp = grid(a, 1);
        assertEquals(Arrays.asList("Alpha Maps", "Beta Chat"), names(backedUp));

        // Tapping a backed-up tile starts an install of its APK through a content URI, with read
        // permission granted.
        tile(backedUp, "Beta Chat").performClick();
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertContentUri(install.getData(), "Beta Chat_V7.apk");

        // Menu position 2 wraps an ACTION_SEND_MULTIPLE intent in a chooser, and the stream list
        // holds only the chosen backup.
        menu(backedUp, "Alpha Maps", 2); // share
        Intent chooser = shadowOf(a).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertContentUri(streams.get(0), "Alpha Maps_V3.apk");
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        menu(backedUp, "Alpha Maps", 3); // delete
        assertFalse(alpha.exists());
        assertTrue(beta.exists());
        // Deleting removes only that APK file, and the backed-up tab is rebuilt from what remains.
        assertEquals(Arrays.asList("Beta Chat"), names(grid(a, 1)));
        // Back on the installed tab the deleted backup's badge is gone.
        installed = grid(a, 0);
        assertFalse(badged(installed, "Alpha Maps"));
        assertTrue(badged(installed, "Beta Chat"));
    }

    @Test
    public void longPressMenusOpenBackUpAndShowDetailsWithoutATap() {
        BackupActivity a = start();
        RecyclerView installed = grid(a, 0);
        // On the installed tab, position 0 of the menu opens the app, and position 1 backs it up.
        menu(installed, "Gamma Player", 0); // open
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.gamma", open.getPackage());
        // The long press alone started no backup.
        assertFalse(new File(dir, "Gamma Player_V1.apk").exists());

        menu(installed, "Gamma Player", 1); // backup
        assertTrue(new File(dir, "Gamma Player_V1.apk").exists());
        assertTrue(badged(installed, "Gamma Player"));

        RecyclerView backedUp = grid(a, 1);
        // On the backed-up tab, position 1 of the menu opens DetailsActivity for that backup.
        menu(backedUp, "Gamma Player", 1); // details
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        DetailsActivity d = Robolectric.buildActivity(DetailsActivity.class, details).setup().get();
        assertEquals("Gamma Player", ((TextView) d.findViewById(R.id.txt_title)).getText().toString());
        String text = ((TextView) d.findViewById(R.id.txt_details)).getText().toString();
        // The 2049-byte backup of Gamma Player, 2048 + 1, is shown as 2049 / 1024 = 2.0009,
        // printed "2.00 Kb", followed by the file's date formatted by FileUtils.
        assertTrue(text, text.startsWith("Size: 2.00 Kb\n\nDate: " + FileUtils.formatDate(new File(dir, "Gamma Player_V1.apk").lastModified())));
        assertNotNull(((android.widget.ImageView) d.findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void searchKeepsOnlyMatchingAppsOfTheCurrentTab() {
        BackupActivity a = start();
        tile(grid(a, 0), "Alpha Maps").performClick();
        idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        // The lowercase query "be" keeps "Beta Chat", so matching ignores case; Alpha Maps and
        // Gamma Player contain no "be".
        search.setQuery("be", false);
        idle();
        assertEquals(Arrays.asList("Beta Chat"), names(grid(a, 0)));
        // A backup deleted while the installed tab is filtered loses its badge there too.
        menu(grid(a, 1), "Alpha Maps", 3);
        assertEquals(Arrays.asList("Beta Chat"), names(grid(a, 0)));
        search.setQuery("", false);
        idle();
        RecyclerView installed = grid(a, 0);
        assertTrue(names(installed).containsAll(Arrays.asList("Alpha Maps", "Beta Chat", "Gamma Player")));
        assertFalse(badged(installed, "Alpha Maps"));
    }

    @Test
    public void deleteWhileTheBackedUpTabIsFilteredRemovesThatBackup() {
        BackupActivity a = start();
        tile(grid(a, 0), "Alpha Maps").performClick();
        idle();
        tile(grid(a, 0), "Beta Chat").performClick();
        idle();
        ((ViewPager) a.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        Toolbar toolbar = a.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        search.setQuery("be", false);
        idle();
        assertEquals(Arrays.asList("Beta Chat"), names(grid(a, 1)));
        menu(grid(a, 1), "Beta Chat", 3); // delete
        assertFalse(new File(dir, "Beta Chat_V7.apk").exists());
        // With the filter still on, the deleted backup leaves the backed-up tab empty; clearing
        // the query must bring back only Alpha Maps.
        assertTrue(names(grid(a, 1)).isEmpty());
        search.setQuery("", false);
        idle();
        assertEquals(Arrays.asList("Alpha Maps"), names(grid(a, 1)));
    }

    @Test
    public void aNewStartListsEarlierBackupsOfCachedAppsOnly() throws Exception {
        // Backup files left from before: an empty Alpha Maps APK whose archive info names
        // com.example.alpha, broken.apk with no archive info at all, and Other_V1.apk whose
        // archive names a package the cache does not hold; only the first may be listed.
        assertTrue(dir.mkdirs());
        File alpha = new File(dir, "Alpha Maps_V3.apk");
        new FileOutputStream(alpha).close();
        new FileOutputStream(new File(dir, "broken.apk")).close();
        new FileOutputStream(new File(dir, "Other_V1.apk")).close();
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "com.example.alpha";
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(alpha.getAbsolutePath(), parsed);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.unknown";
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(new File(dir, "Other_V1.apk").getAbsolutePath(), other);

        BackupActivity a = start();
        assertTrue(badged(grid(a, 0), "Alpha Maps"));
        assertFalse(badged(grid(a, 0), "Beta Chat"));
        assertEquals(Arrays.asList("Alpha Maps"), names(grid(a, 1)));
    }

    @Test
    public void cacheHoldsLaunchableAppsAndIsFilledOnce() throws Exception {
        // Both packages are added after setUp's scan; the second AppScanTask leaves the cache as
        // it was, so even the launchable Later App never reaches the cache or the installed tab.
        install("com.example.service", "Background Service", 1, false);
        install("com.example.later", "Later App", 1, true);
        // Filled once already in setUp: neither new package is taken in.
        new AppScanTask(ctx).execute();
        List<String> cached = new ArrayList<>();
        for (AppInfo app : AppCacheDbHelper.getInstance(ctx).getInstalledUserApps()) cached.add(app.getAppName());
        assertTrue(cached.containsAll(Arrays.asList("Alpha Maps", "Beta Chat", "Gamma Player")));
        assertFalse(cached.contains("Later App"));
        assertFalse(names(grid(start(), 0)).contains("Later App"));
    }

    @Test
    public void failedBackupOffersRetry() throws Exception {
        // Deleting Beta's source APK makes its backup fail, which must leave Beta unbadged and
        // show the Retry snackbar.
        File src = new File(ctx.getCacheDir(), "com.example.beta.apk");
        assertTrue(src.delete());
        BackupActivity a = start();
        RecyclerView installed = grid(a, 0);
        tile(installed, "Beta Chat").performClick();
        idle();
        assertFalse(badged(installed, "Beta Chat"));
        View retry = a.findViewById(R.id.snackbar_action);
        assertEquals("Retry", ((TextView) retry).getText().toString());
        assertEquals("Error in backup", ((TextView) a.findViewById(R.id.snackbar_text)).getText().toString());

        // The source comes back with 10 bytes, so the retried copy can be told apart by its
        // length.
        try (FileOutputStream out = new FileOutputStream(src)) {
            out.write(new byte[10]);
        }
        // Another app backed up before Retry is copied alone, and Retry still takes the failed one.
        tile(installed, "Gamma Player").performClick();
        idle();
        // File.length returns 0 for a missing file as well as an empty one, so this asserts Beta
        // was not copied along with Gamma.
        assertEquals(0, new File(dir, "Beta Chat_V7.apk").length());
        assertTrue(badged(installed, "Gamma Player"));
        assertFalse(badged(installed, "Beta Chat"));

        retry.performClick();
        idle();
        // Retry copies the restored 10-byte source; the backed-up tab then lists Beta Chat before
        // Gamma Player.
        assertEquals(10, new File(dir, "Beta Chat_V7.apk").length());
        assertTrue(badged(installed, "Beta Chat"));
        assertEquals(Arrays.asList("Beta Chat", "Gamma Player"), names(grid(a, 1)));
    }

    @Test
    public void aNewBackupCopiesAndMarksThePreselectedApp() {
        // The app to back up is handed over through the AppHolder singleton together with the
        // isNewBackup extra; it is reset to null after the start so no later test sees it.
        AppHolder.getInstance().setSelectedApp(AppCacheDbHelper.getInstance(ctx).getAppByPackageName("com.example.gamma"));
        BackupActivity a = Robolectric.buildActivity(BackupActivity.class,
                new Intent(ctx, BackupActivity.class).putExtra("isNewBackup", true)).setup().get();
        idle();
        AppHolder.getInstance().setSelectedApp(null);
        assertTrue(new File(dir, "Gamma Player_V1.apk").exists());
        RecyclerView installed = grid(a, 0);
        assertTrue(badged(installed, "Gamma Player"));
        assertFalse(badged(installed, "Alpha Maps"));
    }

    /** Starts the screen with its scans held back; they run when the caller says. */
    private static ActivityController<BackupActivity> startHoldingScans(List<Runnable> scans) {
        // Background parts of the AsyncTasks are queued into scans instead of running, and setup
        // returns the controller with those scans still pending.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        return Robolectric.buildActivity(BackupActivity.class).setup();
    }

    @Test
    public void theBackedUpListChangesOnlyWhenItsScanHasEnded() throws Exception {
        assertTrue(dir.mkdirs());
        File alpha = new File(dir, "Alpha Maps_V3.apk");
        new FileOutputStream(alpha).close();
        PackageInfo parsed = new PackageInfo();
        parsed.packageName = "com.example.alpha";
        shadowOf(ctx.getPackageManager()).setPackageArchiveInfo(alpha.getAbsolutePath(), parsed);
        List<Runnable> scans = new ArrayList<>();
        // The adapter is captured before any scan runs, so the counts below are read from the same
        // object the grid shows.
        RecyclerView.Adapter<?> shown = grid(startHoldingScans(scans).get(), 1).getAdapter();
        // Running the background parts alone leaves the list at 0 items; only idling the main
        // looper delivers the scan's result and shows the one backup.
        for (Runnable scan : scans) scan.run();
        assertEquals(0, shown.getItemCount());
        idle();
        assertEquals(1, shown.getItemCount());
    }

    @Test
    public void leavingWhileTheScansRunCrashesNothing() throws Exception {
        assertTrue(dir.mkdirs());
        new FileOutputStream(new File(dir, "Alpha Maps_V3.apk")).close();
        List<Runnable> scans = new ArrayList<>();
        // The activity goes through pause, stop and destroy before its scans run; the test passes
        // when running them and idling afterwards throws nothing.
        startHoldingScans(scans).pause().stop().destroy();
        for (Runnable scan : scans) scan.run();
        idle();
    }
}
