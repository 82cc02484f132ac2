/*
 * Robolectric tests of the junk-notification cleaner. A notification listener stores other apps'
 * notifications unless their package is on a whitelist, and keeps a summary notification with a
 * running count. A list screen, reached from the summary, shows the stored items, opens one when
 * it is tapped and clears them all. Each test drives the listener service or the screens against a
 * fresh NotificationDatabase and the shadow NotificationManager. It then checks the stored rows,
 * the list adapter and the summary's title. Captures can reach the main thread late, so idle() is
 * called after posts before anything is asserted.
 */
package com.drabeno.superphonecleaner.noticleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import weltabex.appsbackup.AppScanTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerTest {
    private Application app;
    /**
     * The tests read captured rows and the whitelist through this handle and expect it to see what
     * the service and screens wrote.
     */
    private NotificationDatabase db;
    private NotificationManager nm;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app cache's singletons still hold an earlier test's (now gone) database and preferences.
        for (String[] f : new String[][] {{"weltabex.appsbackup.AppCacheDbHelper", "instance"},
                {"weltabex.appsbackup.BackupPreferences", "instance"}}) {
            // Each pair names a class and its static field. Looking them up by name makes setup
            // throw in every test if either is renamed.
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            // Lets the write go through whatever access modifier the field has.
            field.setAccessible(true);
            // A null receiver writes the static field. Clearing it makes the next use build a
            // fresh instance on this test's application.
            field.set(null, null);
        }
        // Runs AsyncTask background work synchronously on the calling thread, so most captures
        // finish inside onNotificationPosted. One test swaps this executor for its own.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        db = new NotificationDatabase(app);
        nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // Notification access granted to the app, as the user does in Settings.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NLService.class.getName());
    }

    /**
     * Builds the event a listener receives for pkg. The id is the time cast to int and the post
     * time is the time itself, so posting with 2_000L is expected to be stored as "2000".
     */
    private static StatusBarNotification posted(String pkg, String title, long time) {
        Notification n = new NotificationCompat.Builder(RuntimeEnvironment.getApplication(), "c")
                .setSmallIcon(R.drawable.noti_app_icon).setContentTitle(title).setContentText(title + " text").build();
        // The package doubles as the op package, and tag, uid, pid and score are left empty.
        return new StatusBarNotification(pkg, pkg, (int) time, null, 0, 0, n, Process.myUserHandle(), null, time);
    }

    /**
     * Twenty rounds of a 20 ms real sleep plus 100 ms of main-looper time. That is about 0.4 s of
     * wall time and 2 s of looper time, enough for other threads to post results back and for
     * delayed main-thread messages to run.
     */
    private static void idle() throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so this throws
     * for an unbound position.
     */
    private static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txt_medianame)).getText().toString();
    }

    /**
     * Returns null when nothing is posted under the summary's id. Otherwise it inflates the
     * summary's custom RemoteViews into a throwaway FrameLayout, because the title lives only in
     * that layout.
     */
    private String summaryTitle() {
        Notification summary = shadowOf(nm).getNotification(9090);
        if (summary == null) {
            return null;
        }
        View v = summary.contentView.apply(app, new FrameLayout(app));
        return ((TextView) v.findViewById(R.id.contentTitle)).getText().toString();
    }

    @Test
    public void otherAppsNotificationsAreListedWhitelistedOnesPass() throws Exception {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        // The first start seeds the default whitelist; the user adds one more app to it.
        assertTrue(db.getPackageList().contains("com.whatsapp"));
        db.addPackageToList("com.example.kept");

        // The whitelisted package's post must leave no row behind, while the shop's post, one
        // second later, is stored.
        service.onNotificationPosted(posted("com.example.kept", "Kept message", 1_000L));
        service.onNotificationPosted(posted("com.example.shop", "Big sale", 2_000L));
        idle();

        List<NotificationInfo> stored = db.getNotifications();
        assertEquals(1, stored.size());
        assertEquals("com.example.shop", stored.get(0).packageName);
        // The stored time is the post time in milliseconds as a string.
        assertEquals("2000", stored.get(0).time);
        assertEquals("Junk Notifications: 1", summaryTitle());

        // The list screen (the summary's target) shows it, and one captured while it is open.
        Intent target = shadowOf(shadowOf(nm).getNotification(9090).contentIntent).getSavedIntent();
        // Opening the screen with the summary's own saved intent follows the same path as a tap on
        // the summary.
        JunkNotificationsActivity a = Robolectric.buildActivity(JunkNotificationsActivity.class, target).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Big sale", rowTitle(list, 0));

        // A capture made while the screen is open must reach the adapter without reopening it, and
        // the newest row comes first.
        service.onNotificationPosted(posted("com.example.shop", "Second sale", 3_000L));
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Second sale", rowTitle(list, 0));
        assertEquals("Junk Notifications: 2", summaryTitle());
    }

    @Test
    public void aPostedNotificationIsCapturedWithoutHoldingUpTheMainThread() throws Exception {
        NLService service = Robolectric.buildService(NLService.class).create().get();
        // The latch is released only after onNotificationPosted has returned.
        CountDownLatch returned = new CountDownLatch(1);
        AtomicBoolean waitedOut = new AtomicBoolean();
        // The capture starts only once onNotificationPosted has returned, or after two seconds.
        ShadowPausedAsyncTask.overrideExecutor(r -> new Thread(() -> {
            try {
                // The flag becomes true only if the latch timed out. That happens if the post
                // waited for its own background capture, which keeps the latch from being released
                // for the full two seconds.
                waitedOut.set(!returned.await(2, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
            }
            // The task runs after the wait either way, so the summary check below still holds when
            // the flag fails.
            r.run();
        }).start());
        service.onNotificationPosted(posted("com.example.shop", "Big sale", 2_000L));
        returned.countDown();
        // The capture runs on its own thread and reports to the main looper, so the summary
        // appears only after idling.
        idle();
        assertFalse(waitedOut.get());
        assertEquals("Junk Notifications: 1", summaryTitle());
    }

    @Test
    public void tappedNotificationOpensItsIntentAndCleanAllEmptiesTheList() throws Exception {
        Intent stored = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/sale"));
        // Today's date at 19:50; the rows below are placed at 19:48, 19:49 and 19:50, so their
        // order and clock text are known.
        Calendar today1950 = Calendar.getInstance();
        today1950.set(Calendar.HOUR_OF_DAY, 19);
        today1950.set(Calendar.MINUTE, 50);
        for (int i = 1; i <= 3; i++) {
            NotificationInfo info = new NotificationInfo();
            info.packageName = "com.example.shop";
            info.title = "Sale " + i;
            // i=1 gives 2 minutes before 19:50 and i=3 gives 0 minutes, so "Sale 3" is the newest.
            info.time = String.valueOf(today1950.getTimeInMillis() - (3 - i) * 60_000L);
            // Only the newest row carries a serialized intent for the tap to open.
            info.intentBytes = i == 3 ? ParcelUtils.toBytes(stored) : null;
            db.saveNotification(info);
        }
        JunkNotificationsActivity a = Robolectric.buildActivity(JunkNotificationsActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.list);
        assertEquals("Sale 3", rowTitle(list, 0));
        // The time column is expected in 12-hour form with AM/PM.
        assertEquals("07:50 PM", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_time)).getText().toString());

        // Tapping starts the row's stored intent and removes just that row, so three stored rows
        // become two in both the database and the adapter.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://shop.example/sale", opened.getDataString());
        assertEquals(2, db.getNotifications().size());
        assertEquals(2, list.getAdapter().getItemCount());

        // Clean all empties the list and the store and cancels the summary.
        a.findViewById(R.id.btn_clean).performClick();
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(db.getNotifications().isEmpty());
        assertNull(shadowOf(nm).getNotification(9090));
    }

    @Test
    public void settingsSwitchesEditTheWhitelistAndMasterSwitchStopsCleaning() throws Exception {
        // A fake installed app labelled "Shop" with a launcher entry; the scan below lets the
        // settings screen list it.
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.example.shop";
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.nonLocalizedLabel = "Shop";
        pi.applicationInfo.publicSourceDir = "/data/app/shop.apk";
        shadowOf(app.getPackageManager()).installPackage(pi);
        BoosterTestDevice.addLauncher(pi.packageName);
        // Runs inline because of the executor set in setUp; idle() then lets any main-thread
        // follow-up run.
        new AppScanTask(app).execute();
        idle();
        NLService service = Robolectric.buildService(NLService.class).create().get();

        NotificationCleanerActivity a = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        idle();
        RecyclerView list = a.findViewById(R.id.list);
        // Keeps the last row titled "Shop". If none matches, row stays -1 and the lookup below
        // returns null and throws.
        int row = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (rowTitle(list, i).equals("Shop")) {
                row = i;
            }
        }
        View appSwitch = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.enable);
        // On: cleaned. Switching it off whitelists the app, so its notification passes.
        appSwitch.performClick();
        assertTrue(db.getPackageList().contains("com.example.shop"));
        service.onNotificationPosted(posted("com.example.shop", "Passes", 1_000L));
        // No idle is needed here, since a whitelisted post stores nothing.
        assertTrue(db.getNotifications().isEmpty());
        appSwitch.performClick();
        assertFalse(db.getPackageList().contains("com.example.shop"));
        service.onNotificationPosted(posted("com.example.shop", "Cleaned", 2_000L));
        // After the switch is turned back on, the capture runs again and needs the idle.
        idle();
        assertEquals(1, db.getNotifications().size());

        // The master switch off wipes the store, removes the summary and stops the capture.
        a.findViewById(R.id.enable).performClick();
        // The store is emptied at once, before any idle.
        assertTrue(db.getNotifications().isEmpty());
        assertNull(shadowOf(nm).getNotification(9090));
        service.onNotificationPosted(posted("com.example.shop", "Ignored", 3_000L));
        assertTrue(db.getNotifications().isEmpty());
        // Leaving reports through its result intent that data was cleared.
        a.onBackPressed();
        assertTrue(shadowOf(a).getResultIntent().getBooleanExtra("key_update_data_clear", false));
    }
}
