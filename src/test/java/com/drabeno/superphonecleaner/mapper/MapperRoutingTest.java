/*
 * Checks the two key-routing activities against one shared table of keys and target screens.
 * MapperActivity reads its key from value_key and FCMMapperActivity from FcmKeys.EXTRA_KEY. The
 * tests then cover the special keys: app lock waiting for usage access, the update notification
 * passing a package list, keys that open nothing, store and link keys, the rate dialog, and the
 * fallback for unknown keys. open builds a mapper with a key and idles three seconds, and started
 * reads the class name of whatever it launched.
 */
package com.drabeno.superphonecleaner.mapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;

import app.cyvabex.AdConfig;
import app.fcm.FcmKeys;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MapperRoutingTest {
    /**
     * Package prefix shared by the expected class names.
     */
    static final String P = "com.drabeno.superphonecleaner.";

    /** The key routing table shared by both mappers: key, screen it opens. */
    static final String[][] SCREENS = {
            {"ram_key", P + "activity.rambooster.RAMActivity"},
            {"battery_key", P + "activity.BatteryActivity"},
            {"cpu_cooler_key", P + "cpucooler.CPUCoolerActivity"},
            {"storage_key", "org.mazhuang.cleanexpert.ui.JunkCleanActivity"},
            {"junk_key", "org.mazhuang.cleanexpert.ui.JunkCleanActivity"},
            {"cache_key", "com.frozendevs.cache.cleaner.activity.CleanerActivity"},
            {"sleeping_key", P + "activity.sleepingapp.SleepingAppsActivity"},
            {"batchuninstall_key", P + "batchuninstaller.BatchUninstaller"},
            {"sw_update_key", P + "softwareupdate.SoftwareUpdateActivity"},
            {"notification_cleaner_key", P + "noticleaner.JunkNotificationsActivity"},
            {"apps_setting_key", P + "activity.SettingActivity"},
            {"duplicate_image", P + "imagefinder.DuplicateImageActivity"},
            {"apps_lock_key", P + "applockapi.AppLockActivity"},
    };

    /**
     * A null value puts no extra at all, which tests a missing key. Three seconds of looper time
     * let delayed starts and finishes run before anything is checked.
     */
    static Activity open(Class<? extends Activity> mapper, String key, String value) {
        Intent intent = new Intent();
        if (value != null) {
            intent.putExtra(key, value);
        }
        Activity activity = Robolectric.buildActivity(mapper, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return activity;
    }

    /**
     * Returns null both when nothing was started and when the started intent names no component,
     * as with an implicit ACTION_VIEW link.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachValueKeyOpensItsScreenAndClosesTheMapper() {
        // Every key in the table must open its screen and leave MapperActivity finishing.
        for (String[] route : SCREENS) {
            Activity mapper = open(MapperActivity.class, "value_key", route[0]);
            assertEquals(route[0], route[1], started(mapper));
            assertTrue(route[0], mapper.isFinishing());
        }
    }

    @Test
    public void appLockKeyWaitsForUsageAccessThenOpensAppLock() {
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        for (Class<? extends Activity> cls : Arrays.asList(MapperActivity.class, FCMMapperActivity.class)) {
            // Usage access is set to ignored before each mapper starts, so the app lock key first
            // has to send the user to settings.
            appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_IGNORED);
            Activity mapper = Robolectric.buildActivity(cls, new Intent().putExtra("value_key", "apps_lock_key")).setup().get();
            // The settings screen is started for a result, and the mapper stays open while it
            // waits.
            ShadowActivity.IntentForResult settings = shadowOf(mapper).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.intent.getAction());
            assertFalse(mapper.isFinishing());
            // Access is granted before the result is delivered. The mapper checks again on return,
            // even with RESULT_CANCELED, and only then opens AppLockActivity.
            appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED);
            shadowOf(mapper).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
            assertEquals(P + "applockapi.AppLockActivity", started(mapper));
            assertTrue(mapper.isFinishing());
        }
    }

    @Test
    public void updateNotificationKeyHandsTheListOnUnderItsTwoStepKey() {
        // The package list travels as an ArrayList under the update_notification_key extra.
        Intent intent = new Intent().putExtra("value_key", "update_notification_key")
                .putExtra("update_notification_key", new ArrayList<>(Arrays.asList("com.example.a", "com.example.b")));
        MapperActivity mapper = Robolectric.buildActivity(MapperActivity.class, intent).setup().get();
        Intent next = shadowOf(mapper).getNextStartedActivity();
        assertEquals(P + "softwareupdate.UpdatesAppsActivity", next.getComponent().getClassName());
        // The target receives the list under _key_notification, and _data holds that extra's name,
        // so the target reads _data first and then the list.
        assertEquals("_key_notification", next.getStringExtra("_data"));
        assertEquals(Arrays.asList("com.example.a", "com.example.b"), next.getSerializableExtra("_key_notification"));
    }

    @Test
    public void appsBackupAndUnknownKeysOpenNothing() {
        // appsbackup_key finishes the mapper without launching anything.
        Activity backup = open(MapperActivity.class, "value_key", "appsbackup_key");
        assertNull(started(backup));
        assertTrue(backup.isFinishing());
        // An unmatched key launches nothing and leaves the mapper open, as its code ends it.
        Activity unknown = open(MapperActivity.class, "value_key", "no_such_key");
        // Nothing is launched for the unknown key, and the mapper is left open.
        assertNull(started(unknown));
        assertFalse(unknown.isFinishing());
    }

    @Test
    public void fcmKeysOpenTheirScreensAndLinks() {
        // FCMMapperActivity routes the same table, reading the key from FcmKeys.EXTRA_KEY instead
        // of value_key.
        for (String[] route : SCREENS) {
            assertEquals(route[0], route[1], started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, route[0])));
        }
        assertEquals(P + "activity.AppNextGSplash", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.SPLASH_KEY)));
        assertEquals(P + "activity.MainActivity", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.MAIN_KEY)));
        assertEquals(P + "ads.AdsActivity", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.ADS_KEY)));

        // The rate key opens the app's store page with ACTION_VIEW and a data URI rather than a
        // component.
        Intent rate = shadowOf(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.RATE_KEY)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.drabeno.superphonecleaner"), rate.getData());
    }

    @Test
    public void linkKeysOpenTheirLinkElseTheApp() {
        // No browser is installed: the link key falls back to the app's splash.
        assertEquals(P + "activity.SplashActivity", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.LINKS_KEY)));
        // Registers a fake activity that resolves ACTION_VIEW for AdConfig.appStoreUrl, so the
        // link key has somewhere to go.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        browser.activityInfo.applicationInfo = new ApplicationInfo();
        browser.activityInfo.applicationInfo.packageName = "com.example.browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.appStoreUrl)), browser);
        // With a resolver present, APPLINKS_KEY opens AdConfig.appStoreUrl directly instead of
        // falling back to the splash screen.
        Intent link = shadowOf(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.APPLINKS_KEY)).getNextStartedActivity();
        assertEquals(Uri.parse(AdConfig.appStoreUrl), link.getData());
    }

    @Test
    public void rateDialogKeyKeepsTheMapperBehindTheDialog() {
        // The rate-dialog key shows a dialog over the mapper, which stays open and starts nothing.
        Activity mapper = open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, FcmKeys.RATE_DIALOG_KEY);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(mapper.isFinishing());
        assertNull(started(mapper));
    }

    @Test
    public void unknownOrMissingFcmKeyOpensTheSplash() {
        // An unknown key and a missing extra both lead to AppNextGSplash. This differs from
        // MapperActivity, which launches nothing for an unknown key.
        assertEquals(P + "activity.AppNextGSplash", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, "no_such_key")));
        assertEquals(P + "activity.AppNextGSplash", started(open(FCMMapperActivity.class, FcmKeys.EXTRA_KEY, null)));
    }
}
