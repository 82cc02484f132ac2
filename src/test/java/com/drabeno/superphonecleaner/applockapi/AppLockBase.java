/*
 * Sets up every app-lock test the same way: Lockservice's static state is reset and three
 * launchable apps are installed. Helpers then act as the user would: starting the lock service
 * with usage access, faking which app is in front, collecting the activities the service starts,
 * and tapping PIN keys or drawing patterns. front() and nextStarted() wait on real time because
 * the service polls on its own timer, which stopPolling() cancels after each test.
 */
package com.drabeno.superphonecleaner.applockapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import org.robolectric.RuntimeEnvironment;
import com.drabeno.superphonecleaner.R;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** A new user's phone with three apps, and the steps a user takes on the app-lock screens. */
abstract class AppLockBase {
    static final String CAMERA = "com.example.camera";
    static final int[] KEYS = {R.id.tv_pin_0, R.id.tv_pin_1, R.id.tv_pin_2, R.id.tv_pin_3, R.id.tv_pin_4,
            R.id.tv_pin_5, R.id.tv_pin_6, R.id.tv_pin_7, R.id.tv_pin_8, R.id.tv_pin_9};
    final Application app = RuntimeEnvironment.getApplication();
    Lockservice service;

    @Before
    public void phone() {
        // Lockservice keeps its state in static fields, which outlive a single test, so each field
        // is put back to the same start value here.
        Lockservice.unlocked = true;
        Lockservice.monitoringEnabled = true;
        Lockservice.bypassActive = false;
        Lockservice.appContext = null;
        Lockservice.currentPackage = null;
        Lockservice.currentActivity = null;
        Lockservice.lockedApps = new ArrayList<String>();
        Lockservice.lockedGalleryApps = new ArrayList<String>();
        install("com.example.chat", "Chat");
        install(CAMERA, "Camera");
        install("com.example.browser", "Browser");
    }

    @After
    public void stopPolling() {
        if (service != null) service.timer.cancel();
    }

    /**
     * Registers the package and also a launcher ResolveInfo, so the app turns up both as an
     * installed package and in a query for launcher activities.
     */
    void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = ai;
        ri.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), ri);
    }

    /** The app as started at boot, with usage access granted. */
    void startLockService() {
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        service = Robolectric.buildService(Lockservice.class).create().startCommand(0, 1).get();
    }

    /** Brings pkg to the front, as the usage statistics report it, until the lock service has seen it. */
    void front(String pkg) throws InterruptedException {
        // Polling is paused for 300 ms around the change to the usage stats, so a poll already in
        // progress can end before the new entry appears.
        Lockservice.monitoringEnabled = false;
        Thread.sleep(300);
        long now = System.currentTimeMillis();
        // The entry runs from a second ago to an hour ahead, with its last use at now, so each
        // later call to front() names a more recent app than the earlier ones.
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(pkg)
                .setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 3600000).setLastTimeUsed(now).build();
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_DAILY, stats);
        Lockservice.monitoringEnabled = true;
        // Waits up to 50 × 100 ms, five seconds, for the service to report pkg, then 100 ms more
        // so it can act on what it saw.
        for (int i = 0; i < 50 && !pkg.equals(Lockservice.currentPackage); i++) Thread.sleep(100);
        Thread.sleep(100);
    }

    /** The next activity the app starts, waiting up to two seconds for the lock service's poll. */
    Intent nextStarted() throws InterruptedException {
        // Makes twenty tries 100 ms apart, idling the main looper each time so a start the service
        // posted there runs. It returns null when nothing starts, which tests use to show the app
        // stayed open.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static void type(Activity pinLock, String digits) {
        // Each digit picks its key by its offset from '0', so "1234" taps keys 1, 2, 3 and 4;
        // digits must be 0 to 9.
        for (char c : digits.toCharArray()) pinLock.findViewById(KEYS[c - '0']).performClick();
    }

    /** Draws through the given dots (0..8, row by row) and lifts the finger, frame by frame. */
    static void draw(PasswordActivity screen, int... dots) {
        // Touches each listed dot at dotX + dotW and dotY + dotH, with DOWN for the first dot and
        // MOVE for the rest, drawing a frame after each. The final UP at (-1, -1) lies on no dot
        // and ends the stroke; dots 0, 1, 2, 4 give the stored pattern "1235".
        PasswordActivity.PatternView view = (PasswordActivity.PatternView)
                ((ViewGroup) screen.findViewById(R.id.login_pt_add)).getChildAt(0);
        Canvas frame = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < dots.length; i++) {
            view.onTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    view.dotX[dots[i]] + view.dotW, view.dotY[dots[i]] + view.dotH, 0));
            view.draw(frame);
        }
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
        view.draw(frame);
    }
}
