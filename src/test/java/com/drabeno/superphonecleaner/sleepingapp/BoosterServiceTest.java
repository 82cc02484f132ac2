/*
 * Checks that a started BoosterService records package installs and removals in AppStore. An
 * install stores the app's label, version name and status 0, and counts as one sleeping app. A
 * removal keeps the row but sets status 1 and drops it from the sleeping list. The static
 * isRunning flag must be true from start to destroy. Broadcasts are queued by sendBroadcast and
 * delivered by idling the main looper, so the service has to be started before any send.
 */
package com.drabeno.superphonecleaner.sleepingapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.drabeno.superphonecleaner.db.AppStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BoosterServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers the broadcast before returning, so the assertions that follow read the store after
     * the service has handled it.
     */
    private void send(String action, String packageName) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void recordsInstallsAndRemovalsWhileRunning() {
        // Created and started, with flags 0 and startId 1, before any broadcast, so the service is
        // running for every send below.
        ServiceController<BoosterService> service = Robolectric.buildService(BoosterService.class).create().startCommand(0, 1);
        assertTrue(BoosterService.isRunning);
        // It runs in the foreground with a notification on a channel, as Android 8+ requires.
        String channel = shadowOf(service.get()).getLastForegroundNotification().getChannelId();
        // The foreground notification's channel must exist in NotificationManager, or the lookup
        // returns null.
        assertTrue(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channel) != null);
        // The package is installed in the shadow package manager before ADDED is sent, since the
        // recorded name "New App" and version "3.1" come from this PackageInfo.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.newapp";
        info.versionName = "3.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = "New App";
        shadowOf(app.getPackageManager()).installPackage(info);

        send(Intent.ACTION_PACKAGE_ADDED, "com.example.newapp");
        AppStore store = new AppStore(app);
        AppInfo added = store.findByPackage("com.example.newapp");
        assertEquals("New App", added.appName);
        assertEquals("3.1", added.versionName);
        assertEquals(0, added.status);
        assertEquals(1, store.getSleepingApps().size());

        // The package is deleted before REMOVED is sent, yet the stored name "New App" survives
        // because the row is updated rather than deleted.
        shadowOf(app.getPackageManager()).deletePackage("com.example.newapp");
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.newapp");
        AppInfo removed = store.findByPackage("com.example.newapp");
        assertEquals(1, removed.status);
        assertEquals("New App", removed.appName);
        assertEquals(0, store.getSleepingApps().size());

        // a removal of an app never recorded is ignored; an unknown added package is still recorded
        send(Intent.ACTION_PACKAGE_REMOVED, "com.example.never");
        assertNull(store.findByPackage("com.example.never"));
        // "com.example.gone" was never installed in the package manager, yet the ADDED broadcast
        // still records it with status 0.
        send(Intent.ACTION_PACKAGE_ADDED, "com.example.gone");
        assertEquals(0, store.findByPackage("com.example.gone").status);

        // Destroying the service must clear the static flag.
        service.destroy();
        assertFalse(BoosterService.isRunning);
    }
}
