/*
 * Robolectric tests of NotificationService, a foreground service whose timer task posts RAM, cache
 * and junk alerts when each is due and skips them during a do-not-disturb window. It also covers
 * the receivers that ReceiverService registers. setUp fakes 85 % RAM use, dates the last RAM check
 * three days back and installs three launchable apps. Each test then edits PrefsStore, starts the
 * service, forces one timer pass with tick() and reads the shadow NotificationManager and the
 * stored check times. tick() builds the inner timer task by name through reflection, so renaming
 * it or changing its constructor breaks the tests that use it.
 */
package com.drabeno.superphonecleaner.notification;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.ScanPermissionReceiver;
import com.drabeno.superphonecleaner.mapper.MapperActivity;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.receiver.AppBroadcastReceiver;

import org.junit.Before;
import org.mazhuang.cleanexpert.api.JunkDataAPITest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private Application app;
    private PrefsStore prefs;
    private NotificationManager nm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = new PrefsStore(app);
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ramUsed(85);
        // The RAM alert was last checked three days ago (its threshold is two days).
        prefs.setRamTime(System.currentTimeMillis() - 3 * DAY);
        // Three launchable apps, com.example.app0 to app2, give the RAM alert icons and give the
        // cache scan a package.
        for (int i = 0; i < 3; i++) {
            String pkg = "com.example.app" + i;
            PackageInfo pi = new PackageInfo();
            pi.packageName = pkg;
            pi.applicationInfo = new ApplicationInfo();
            pi.applicationInfo.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(pi);
            BoosterTestDevice.addLauncher(pkg);
        }
    }

    /**
     * Total memory 4000 and free memory 4000 − 40 × percent, so the used share equals percent. For
     * example, 85 leaves 600 free, which is 3400 of 4000 used, or 85 %. Inputs are meant to be 0
     * to 100.
     */
    private void ramUsed(int percent) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 4000;
        info.availMem = 4000 - 40L * percent;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
    }

    /**
     * Formats now plus the offset as HH:mm in the default time zone, so offsets near midnight wrap
     * to the other day's clock.
     */
    private static String clock(long offsetMinutes) {
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + offsetMinutes * 60_000));
    }

    /** The timer's periodic check, run now instead of an hour after the start. */
    private static void tick(NotificationService service) throws Exception {
        // The inner class's constructor takes the enclosing service as its only argument, so the
        // pass runs against that service.
        Constructor<?> c = Class.forName(NotificationService.class.getName() + "$PeriodicCheckTask")
                .getDeclaredConstructor(NotificationService.class);
        c.setAccessible(true);
        ((TimerTask) c.newInstance(service)).run();
        // The same idle pattern as elsewhere, letting work the pass hands to other threads post
        // back to the main looper.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private NotificationService started() {
        // Runs onCreate and then onStartCommand with flags 0 and start id 1.
        return Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
    }

    @Test
    public void dueRamAlertOverThresholdIsPostedAndOpensTheBooster() throws Exception {
        tick(started());
        Notification n = shadowOf(nm).getNotification(NotificationHelper2.RAM_ID);
        // The alert title ends with the used percentage from ramUsed(85).
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("85%"));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MapperActivity.class.getName(), tap.getComponent().getClassName());
        // The tap target is MapperActivity, told by the value_key extra to open the RAM booster.
        assertEquals("ram_key", tap.getStringExtra("value_key"));
        // Posting the alert moves the RAM check time to now.
        assertTrue(System.currentTimeMillis() - prefs.getRamTime() < 60_000);
    }

    @Test
    public void startsInTheForegroundWithAChannelledNotification() {
        Notification n = shadowOf(started()).getLastForegroundNotification();
        // The foreground notification must sit on a channel of minimum importance.
        assertEquals(NotificationManager.IMPORTANCE_MIN, nm.getNotificationChannel(n.getChannelId()).getImportance());
    }

    @Test
    public void dueCacheAndJunkAlertsEachShowTheirOwnSize() throws Exception {
        // A 3000-byte .tmp file is expected to count as junk. A 70000-byte file in an installed
        // app's external cache is expected to count as cache. The titles below expect exactly
        // these sizes.
        JunkDataAPITest.make(Environment.getExternalStorageDirectory(), "a/b.tmp", 3000);
        JunkDataAPITest.make(Environment.getExternalStorageDirectory(), "Android/data/com.example.app1/cache/c", 70000);
        // Ten days back makes both checks due.
        prefs.setCacheTime(System.currentTimeMillis() - 10 * DAY);
        prefs.setJunkTime(System.currentTimeMillis() - 10 * DAY);
        tick(started());
        // Polls up to 100 times, about 2 s, because the size scans can finish after tick() has
        // returned.
        for (int i = 0; i < 100 && (shadowOf(nm).getNotification(NotificationHelper2.CACHE_ID) == null
                || shadowOf(nm).getNotification(NotificationHelper2.JUNK_ID) == null); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The cache title puts the size first and the junk title puts it last.
        assertEquals(Formatter.formatFileSize(app, 70000) + " " + app.getString(R.string.notification_cachetitile),
                shadowOf(nm).getNotification(NotificationHelper2.CACHE_ID).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.notification_junktitle) + " " + Formatter.formatFileSize(app, 3000),
                shadowOf(nm).getNotification(NotificationHelper2.JUNK_ID).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void noAlertInsideTheDndWindowAcrossMidnight() throws Exception {
        prefs.setDndEnabled(true);
        // Quiet from a minute ago until two minutes before now tomorrow: the window crosses midnight.
        prefs.setStartTime(clock(-1));
        prefs.setEndTime(clock(-2));
        // Inside the window nothing is posted and the RAM time is left alone, so the alert stays
        // due for a later pass.
        long ramTime = prefs.getRamTime();
        tick(started());
        assertNull(shadowOf(nm).getNotification(NotificationHelper2.RAM_ID));
        assertEquals(ramTime, prefs.getRamTime());
    }

    @Test
    public void dndWindowRules() {
        NotificationService service = started();
        // A plain window from ten minutes ago to ten minutes ahead contains now.
        prefs.setStartTime(clock(-10));
        prefs.setEndTime(clock(10));
        assertTrue(service.isDndActive());
        // Across midnight, from a minute ahead until a minute ago: now is outside.
        prefs.setStartTime(clock(1));
        prefs.setEndTime(clock(-1));
        assertFalse(service.isDndActive());
        // From a minute ago until two minutes ago crosses midnight and covers all but one minute
        // of the day, so now is inside.
        prefs.setStartTime(clock(-1));
        prefs.setEndTime(clock(-2));
        assertTrue(service.isDndActive());
    }

    @Test
    public void ramAlertThresholds() throws Exception {
        // Below 75 %: checked, no alert.
        ramUsed(70);
        tick(started());
        assertNull(shadowOf(nm).getNotification(NotificationHelper2.RAM_ID));
        assertTrue(System.currentTimeMillis() - prefs.getRamTime() < 60_000);
        // Over 75 % but checked a day ago (threshold two days): not due.
        ramUsed(90);
        // At 90 %, but checked only a day ago, so the two-day interval has not passed.
        prefs.setRamTime(System.currentTimeMillis() - DAY);
        tick(started());
        assertNull(shadowOf(nm).getNotification(NotificationHelper2.RAM_ID));
        // Never checked before: the first pass only records the time.
        prefs.setRamTime(0);
        tick(started());
        assertNull(shadowOf(nm).getNotification(NotificationHelper2.RAM_ID));
        // The zero time is replaced, so the next pass measures from now.
        assertTrue(prefs.getRamTime() > 0);
    }

    @Test
    public void repeatedStartsAndTicksDoNotPileUp() throws Exception {
        NotificationService service = started();
        // Further starts with ids 2 and 3 must not register more receivers.
        service.onStartCommand(null, 0, 2);
        service.onStartCommand(null, 0, 3);
        int battery = 0;
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED))) {
            // Counts receivers whose class belongs to the service, which includes its nested or
            // anonymous classes; exactly one may answer battery changes.
            battery += r.getClass().getName().startsWith(NotificationService.class.getName()) ? 1 : 0;
        }
        assertEquals(1, battery);

        tick(service);
        // The icon list after one due RAM pass.
        int icons = service.ramIcons.size();
        // The three launchable apps (fewer than the random count) are not dropped.
        assertTrue(icons >= 3);
        prefs.setRamTime(System.currentTimeMillis() - 3 * DAY);
        tick(service);
        // A second due pass must replace the icons rather than append to them.
        assertEquals(icons, service.ramIcons.size());
    }

    @Test
    public void receiverServiceRegistersThePackageReceivers() {
        Robolectric.buildService(ReceiverService.class).create().startCommand(0, 1);
        // The intents carry a package: URI as real package broadcasts do, so receivers whose
        // filters require that scheme still match.
        Uri data = Uri.parse("package:com.example.app1");
        List<BroadcastReceiver> added = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_ADDED, data));
        List<BroadcastReceiver> removed = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_PACKAGE_REMOVED, data));
        boolean scan = false, update = false;
        for (BroadcastReceiver r : added) {
            scan |= r instanceof ScanPermissionReceiver;
        }
        for (BroadcastReceiver r : removed) {
            update |= r instanceof AppBroadcastReceiver;
        }
        // Package-added must reach ScanPermissionReceiver and package-removed must reach
        // AppBroadcastReceiver.
        assertTrue(scan && update);
    }
}
