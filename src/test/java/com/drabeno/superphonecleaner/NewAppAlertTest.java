/*
 * Checks the new-app alert. A package-added broadcast given straight to ScanPermissionReceiver
 * must start NewAppActivity for a fresh install. That popup's Scan button opens
 * ScanPermissionActivity, which shows the app's label and version and offers an uninstall intent.
 * The second test makes sure no popup appears for a replacement, for a switched-off alert, or when
 * the current time falls inside the DND window. setUp installs the one package, com.example.fresh,
 * and settings are written through PrefsStore.
 */
package com.drabeno.superphonecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;
import org.robolectric.RuntimeEnvironment;
import com.drabeno.superphonecleaner.activity.NewAppActivity;
import com.drabeno.superphonecleaner.activity.ScanPermissionActivity;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NewAppAlertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PrefsStore prefs;

    @Before
    public void setUp() {
        prefs = new PrefsStore(app);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.fresh";
        info.versionName = "2.1";
        info.requestedPermissions = new String[] {android.Manifest.permission.CAMERA};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.fresh";
        info.applicationInfo.nonLocalizedLabel = "Fresh";
        // Both source paths name the test app's own package file, so they point at a file that
        // exists.
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = app.getPackageCodePath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private Intent added(boolean replacing) {
        // onReceive is called directly, so any activity it starts is recorded on the shadow
        // application. getNextStartedActivity pops that intent, or returns null when nothing was
        // started.
        new ScanPermissionReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh"))
                .putExtra(Intent.EXTRA_UID, 10123).putExtra(Intent.EXTRA_REPLACING, replacing));
        return shadowOf(app).getNextStartedActivity();
    }

    /** "HH:mm" for now moved by the given minutes, wrapping around the day. */
    private static String at(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        // Calendar carries the day over and the fields are zero-padded, e.g. 23:50 plus 20 minutes
        // gives "00:10".
        return String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void newAppOpensThePopupAndItsScanShowsTheApp() {
        Intent popup = added(false);
        assertEquals(NewAppActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("com.example.fresh", popup.getStringExtra("_new_package_name"));

        // The popup is built from the very intent the receiver produced, so it reads the package
        // from the _new_package_name extra.
        NewAppActivity screen = Robolectric.buildActivity(NewAppActivity.class, popup).setup().get();
        assertEquals("Fresh", ((TextView) screen.findViewById(R.id.appName)).getText().toString());
        screen.findViewById(R.id.btnScan).performClick();
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanPermissionActivity.class.getName(), scan.getComponent().getClassName());

        ScanPermissionActivity details = Robolectric.buildActivity(ScanPermissionActivity.class, scan).setup().get();
        // Idling runs posted work before the text fields are read.
        ShadowLooper.idleMainLooper();
        assertEquals("Fresh", ((TextView) details.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("Version: 2.1", ((TextView) details.findViewById(R.id.version_name)).getText().toString());
        details.findViewById(R.id.uninstall).performClick();
        Intent uninstall = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.fresh", uninstall.getDataString());
    }

    @Test
    public void replacedOrSwitchedOffOrInsideDndRaisesNoPopup() {
        // EXTRA_REPLACING true marks an update of an installed package, which raises nothing.
        assertNull(added(true));
        prefs.setNewAppAlertEnabled(false);
        assertNull(added(false));
        // Alerts are back on, so only the DND window decides the next three cases.
        prefs.setNewAppAlertEnabled(true);

        prefs.setDndEnabled(true);
        // a window that crosses midnight with now inside it, e.g. 22:00-06:00 at 23:00
        prefs.setStartTime(at(-60));
        // Here the start is one hour back and the end two hours back. At 12:00 that gives 11:00 to
        // 10:00, which wraps past midnight and holds 12:00.
        prefs.setEndTime(at(-120));
        assertNull(added(false));
        // the same kind of window with now outside it
        prefs.setStartTime(at(60));
        // At 12:00 this gives 13:00 to 11:00 across midnight, which leaves 12:00 out, so the popup
        // opens.
        prefs.setEndTime(at(-60));
        assertEquals(NewAppActivity.class.getName(), added(false).getComponent().getClassName());
        // a window around now, within the day or across midnight
        prefs.setStartTime(at(-30));
        // Near midnight the two ends fall on different days, e.g. 23:50 gives 23:20 to 00:20, so
        // both window shapes must count now as inside.
        prefs.setEndTime(at(30));
        assertNull(added(false));
    }
}
