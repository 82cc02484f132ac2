/*
 * Exercises the update-check screen with five installed user apps and no reachable store. setUp
 * runs AsyncTask work inline, routes HTTPS to a local port so the store look-up fails, gives the
 * app its own version name, and installs the apps. The tests read the listed result text, tap the
 * button that raises the notification, and open the screen that the notification's tap leads to.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.app.NotificationManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AdaptiveIconDrawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;
import com.drabeno.superphonecleaner.R;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationTest {
    /**
     * The application context, set in setUp and used by both tests.
     */
    private Context ctx;

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // AsyncTask jobs run on the calling thread, so the check has finished when setup() returns
        // and its text can be read at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The store can't be reached here: its look-up fails at once instead of waiting on the network.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        // As a built app carries (the manifest here names none).
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName()).versionName = "1.0";
        // Installs com.example.app1 to app5 with versions 1.1 to 1.5 and labels "App 1" to "App
        // 5". Their flags stay 0, so none is marked FLAG_SYSTEM.
        for (int i = 1; i <= 5; i++) {
            PackageInfo pi = new PackageInfo();
            pi.packageName = "com.example.app" + i;
            pi.versionName = "1." + i;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pi.packageName;
            pi.applicationInfo.nonLocalizedLabel = "App " + i;
            shadowOf(ctx.getPackageManager()).installPackage(pi);
        }
    }

    @After
    public void tearDown() {
        // Clears the failing route so it does not reach other test classes in the same JVM.
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void checksEveryUserAppAgainstTheStoreAndListsPassedPackages() {
        UpdateNotification a = Robolectric.buildActivity(UpdateNotification.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.phoneUpdate)).getText().toString();
        // No store answer: every user app is taken as one to update.
        for (int i = 1; i <= 5; i++) {
            // Each line pairs the installed version with the store's version, which is null when
            // the look-up failed.
            assertTrue(text, text.contains("local version 1." + i + ", server version null"));
        }
        // Raises the notification; this test checks only what its tap opens, below.
        a.findViewById(R.id.button).performClick();

        // What the notification's tap opens.
        ArrayList<String> pkgs = new ArrayList<>(Arrays.asList("com.example.app1", "com.example.app2"));
        // The package list goes as a string ArrayList extra under
        // UpdateNotification.extraPackageNames. ExampleNoti must show it joined with newlines.
        ExampleNoti e = Robolectric.buildActivity(ExampleNoti.class,
                new Intent(ctx, ExampleNoti.class).putExtra(UpdateNotification.extraPackageNames, pkgs)).setup().get();
        assertEquals("com.example.app1\ncom.example.app2", ((TextView) e.findViewById(R.id.textView)).getText().toString());
    }

    @Test
    public void fewAppsOneWithNoVersionNameAndAnAdaptiveIconAreNotified() {
        PackageManager pm = ctx.getPackageManager();
        // A null versionName must be listed as the text "null" rather than stop the check.
        shadowOf(pm).getInternalMutablePackageInfo("com.example.app1").versionName = null;
        GradientDrawable layer = new GradientDrawable();
        layer.setSize(108, 108);
        // app1's icon becomes an AdaptiveIconDrawable built from a 108-pixel GradientDrawable, so
        // the notification must be built from an icon that is not a bitmap.
        shadowOf(pm).setUnbadgedApplicationIcon("com.example.app1", new AdaptiveIconDrawable(layer, layer));
        for (int i = 2; i <= 5; i++) {
            shadowOf(pm).removePackage("com.example.app" + i);
        }
        UpdateNotification a = Robolectric.buildActivity(UpdateNotification.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.phoneUpdate)).getText().toString();
        assertTrue(text, text.contains("local version null, server version null"));

        a.findViewById(R.id.button).performClick();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by id 11.
        assertNotNull(shadowOf(nm).getNotification(11));
    }
}
