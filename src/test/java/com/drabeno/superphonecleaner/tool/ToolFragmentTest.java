/*
 * Checks that every row of the tools tab starts the right screen, with usage-stats access denied
 * up front so the app-lock row goes through the usage access settings and a permission prompt. The
 * notification cleaner row is traced in two steps: first its settings and prompt, then the
 * listener's broadcast that opens the cleaner. tap comes from HomeFragmentTest; its result is
 * compared either with a class name or with a settings action.
 */
package com.drabeno.superphonecleaner.tool;

import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.P;
import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.tab;
import static com.drabeno.superphonecleaner.tool.HomeFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.MainActivity;
import com.drabeno.superphonecleaner.activity.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolFragmentTest {

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity main = MainActivityTest.openMain();
        // The app-op mode is set to MODE_IGNORED before any tap, so the app-lock check finds usage
        // access not granted for this uid and package.
        View tools = tab(main, ToolFragment.class).getView();
        ((AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), main.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(P + "batchuninstaller.BatchUninstaller", tap(main, tools.findViewById(R.id.layoutbatch)));
        assertEquals(P + "activity.sleepingapp.SleepingAppsActivity", tap(main, tools.findViewById(R.id.layoutSleepingApp)));
        assertEquals(P + "imagefinder.DuplicateImageActivity", tap(main, tools.findViewById(R.id.layoutphotocleaner)));
        assertEquals("com.frozendevs.cache.cleaner.activity.CleanerActivity", tap(main, tools.findViewById(R.id.layoutcpucooler)));
        assertEquals(P + "softwareupdate.SoftwareUpdateActivity", tap(main, tools.findViewById(R.id.layoutsoftware)));
        assertEquals("weltabex.appsbackup.BackupActivity", tap(main, tools.findViewById(R.id.layoutbackup)));
        // The app-lock tap yields the usage access settings action, and the prompt activity is the
        // next started activity after it, so it is read from the same queue.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, tap(main, tools.findViewById(R.id.layoutappLock)));
        assertEquals(P + "permissionpromp.PermissionActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Notification cleaner: no listener access yet, so its settings and the prompt come first;
        // the listener's broadcast then opens the cleaner.
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", tap(main, tools.findViewById(R.id.layoutnotification)));
        assertEquals(P + "permissionpromp.PermissionActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Sending the broadcast only queues its delivery; the idle call runs it on the main looper
        // before the started activity is read.
        main.sendBroadcast(new Intent("com.appnextg.settings.notification.action"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(P + "noticleaner.NotificationCleanerActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
