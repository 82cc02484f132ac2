/*
 * Tests the antivirus scan end to end under Robolectric. Packages are backed by small APK files in
 * the cache directory, and any listed file paths are added; these go through ScanService while
 * AntiVirusScanActivity is bound to it. scan() wires the binding, starts the service and waits for
 * the screen to finish. The tests then read the report file, the ScanStateService notification
 * through notificationText() and the AntiVirusFinishActivity list through finishRows(). One test
 * blocks all background tasks to stop a scan early, and the last calls SignatureMatcher and
 * DatabaseHelper directly.
 */
package com.drabeno.superphonecleaner.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.AntiVirusFinishActivity;
import com.drabeno.superphonecleaner.activity.AntiVirusScanActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {
    /**
     * The standard EICAR antivirus test string, in which the escaped backslash is one byte. Every
     * infected sample here embeds it, so a match exercises the signature lookup without real
     * malware.
     */
    static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes apk to <pkg>.apk in the cache directory and registers a package whose source paths
     * point at that file, so scanning installed apps reads exactly these bytes.
     */
    private void install(String pkg, String label, byte[] apk) throws Exception {
        File file = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(file.toPath(), apk);
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Opens the scan screen, lets ScanService run over the installed apps (and files) and returns the screen. */
    private AntiVirusScanActivity scan(String... files) throws Exception {
        ServiceController<ScanService> service = Robolectric.buildService(ScanService.class);
        // Wired before setup() so that a bindService call made while the screen starts gets this
        // controller's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ScanService.class), service.get().onBind(null));
        ActivityController<AntiVirusScanActivity> screen = Robolectric.buildActivity(AntiVirusScanActivity.class).setup();
        // setup() must already have requested ScanService. Robolectric only records that request,
        // which is why the controller is created by hand below.
        assertEquals(ScanService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Paths join the static list before the looper runs and before create(), so they are in
        // place when scanning starts.
        ScanService.filePaths.addAll(java.util.Arrays.asList(files));
        shadowOf(Looper.getMainLooper()).idle();
        service.create();
        // Runs up to 200 rounds of 20 ms, about four seconds, idling the main looper after each so
        // results posted by the scan reach the screen; the screen finishing marks the end of the
        // scan.
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("scan finished", screen.get().isFinishing());
        service.destroy(); // as its stopSelf() does on a device
        return screen.get();
    }

    private String notificationText() {
        // Skips queued starts until the first ScanStateService intent, and each call consumes the
        // intents it passes.
        Intent state = shadowOf(app).getNextStartedService();
        while (state != null && !state.getComponent().getClassName().equals(ScanStateService.class.getName())) {
            state = shadowOf(app).getNextStartedService();
        }
        // Starting the state service with that intent posts the notification whose text the tests
        // compare.
        Robolectric.buildService(ScanStateService.class, state).startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(ScanStateService.NOTIFICATION_ID);
        return n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void scanFindsTheInfectedAppAndReportsIt() throws Exception {
        install("com.example.clean", "Clean App", "PK plain bytes".getBytes(StandardCharsets.US_ASCII));
        install("com.example.bad", "Bad App", ("header " + EICAR + " trailer").getBytes(StandardCharsets.US_ASCII));
        install("com.example.other", "Other App", new byte[] {1, 2, 3});

        AntiVirusScanActivity screen = scan();
        // The counter reads "done / total": "4 / 4" splits to total 4, and the equality shows
        // every item was reached. The test asks only for at least three, since more packages than
        // these may be installed.
        String count = ((TextView) screen.findViewById(R.id.textViewTotalApps)).getText().toString();
        int total = Integer.parseInt(count.split(" / ")[1]);
        assertEquals(total + " / " + total, count);
        assertTrue(count, total >= 3);

        // Report rows are tab-separated as virus name, kind and package; the clean app must be
        // absent and the summary must count one threat.
        String report = new String(Files.readAllBytes(new File(app.getFilesDir(), ReportWriter.FILE_NAME).toPath()));
        assertTrue(report, report.contains("EICAR-Test-File\tapp\tcom.example.bad"));
        assertFalse(report, report.contains("com.example.clean"));
        assertTrue(report, report.contains("Threats: 1"));
        assertEquals("1 threat found", notificationText());
        ListView rows = finishRows(screen);
        assertEquals(1, rows.getCount());
        assertEquals("com.example.bad", ((ScanResult) rows.getItemAtPosition(0)).getPackageName());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("com.example.bad", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
    }

    /** The result list of the finish screen that the scan screen opens. */
    private static ListView finishRows(AntiVirusScanActivity screen) {
        // The scan screen's first started activity must be the finish screen, and it is built from
        // that same intent so it sees whatever extras were put there.
        Intent finish = shadowOf(screen).getNextStartedActivity();
        assertEquals(AntiVirusFinishActivity.class.getName(), finish.getComponent().getClassName());
        return Robolectric.buildActivity(AntiVirusFinishActivity.class, finish).setup().get().findViewById(R.id.results);
    }

    @Test
    public void cleanAppsEndWithZeroThreats() throws Exception {
        install("com.example.clean", "Clean App", "nothing here".getBytes(StandardCharsets.US_ASCII));
        AntiVirusScanActivity screen = scan();
        // A count of zero takes the plural "threats", unlike the singular "1 threat found".
        assertEquals("0 threats found", notificationText());
        assertEquals(0, finishRows(screen).getCount());
    }

    @Test
    public void listedFilesAreScannedAfterTheApps() throws Exception {
        install("com.example.clean", "Clean App", "nothing here".getBytes(StandardCharsets.US_ASCII));
        File bad = new File(app.getCacheDir(), "bad.txt");
        Files.write(bad.toPath(), EICAR.getBytes(StandardCharsets.US_ASCII));
        AntiVirusScanActivity screen = scan(bad.getPath());
        String count = ((TextView) screen.findViewById(R.id.textViewTotalApps)).getText().toString();
        String report = new String(Files.readAllBytes(new File(app.getFilesDir(), ReportWriter.FILE_NAME).toPath()));
        // File rows carry kind file, then the name, then the full path. The report's scanned total
        // must equal the screen's total, so the file is counted along with the apps.
        assertTrue(report, report.contains("EICAR-Test-File\tfile\tbad.txt\t" + bad.getPath()));
        assertTrue(report, report.contains("Scanned: " + count.split(" / ")[1]));
        assertEquals("1 threat found", notificationText());
    }

    @Test
    public void stopEndsTheScanWithoutAReport() {
        // The executor drops every task, so no scan step runs; the finally block restores the
        // default for the tests that follow.
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // the scan is still at its first app
        try {
            ServiceController<ScanService> service = Robolectric.buildService(ScanService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, ScanService.class), service.get().onBind(null));
            ActivityController<AntiVirusScanActivity> screen = Robolectric.buildActivity(AntiVirusScanActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            service.create();
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertNotNull(shadowOf(nm).getNotification(1));

            // Stop must finish the screen and request ScanService's stop. Destroying the
            // controller plays the system's part, after which the running flag, the notification
            // and the report file must all be gone.
            screen.get().findViewById(R.id.buttonStopScan).performClick();
            assertTrue(screen.get().isFinishing());
            assertEquals(ScanService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
            service.destroy(); // as stopService does on a device
            assertFalse(ScanService.isRunning());
            assertNull(shadowOf(nm).getNotification(1));
            assertFalse(new File(app.getFilesDir(), ReportWriter.FILE_NAME).exists());
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    @Test
    public void signatureIsFoundInApkEntriesAndAcrossChunksAndUnreadablePathsAreClean() throws Exception {
        File apk = new File(app.getCacheDir(), "zipped.apk");
        // ZipOutputStream deflates entries by default, so the raw file need not hold the string as
        // written, and a hit shows the entry was read unpacked.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(("dex " + EICAR + " dex").getBytes(StandardCharsets.US_ASCII));
            zip.closeEntry();
        }
        assertEquals(1, SignatureMatcher.scan(apk.getPath()));
        // a signature across the boundary of two chunks read from a large file
        byte[] large = new byte[200 * 1024];
        byte[] eicar = EICAR.getBytes(StandardCharsets.US_ASCII);
        // The 68 bytes start at 65516, 20 before the 64 KiB mark, and end at 65583, so a reader
        // using 64 KiB chunks finds 20 bytes in one chunk and 48 in the next.
        System.arraycopy(eicar, 0, large, 64 * 1024 - 20, eicar.length);
        File big = new File(app.getCacheDir(), "big.bin");
        Files.write(big.toPath(), large);
        assertEquals(1, SignatureMatcher.scan(big.getPath()));
        // A missing file and a null path both give zero hits instead of an exception.
        assertEquals(0, SignatureMatcher.scan(new File(app.getCacheDir(), "missing.apk").getPath()));
        assertEquals(0, SignatureMatcher.scan(null));

        // The bundled database must be created and opened before lookups, and id 1 names the EICAR
        // entry used in the report rows.
        DatabaseHelper db = new DatabaseHelper(app);
        db.createDatabase();
        db.openDatabase();
        assertEquals("EICAR-Test-File", db.getVirusName(1));
        db.close();
    }
}
