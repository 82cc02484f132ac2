/*
 * Checks HomeFragment inside MainActivity. Its two arcs must settle on storage and RAM usage
 * percentages computed from shadowed StatFs and ActivityManager values, and each tile must start
 * its own screen. tab() finds a fragment by class, and tap() clicks a view, pops the intent it
 * started, then advances the main looper two seconds so delayed prompts can post. The app-lock
 * tile sends the user to usage-access settings, followed by a permission screen, whenever the
 * usage-stats app op is not allowed.
 */
package com.drabeno.superphonecleaner.tool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.MainActivity;
import com.drabeno.superphonecleaner.activity.MainActivityTest;
import com.drabeno.superphonecleaner.util.MemoryUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    /**
     * Package prefix used to build the expected class names of this app's screens.
     */
    static final String P = "com.drabeno.superphonecleaner.";

    /** MainActivity as the splash opens it, and its fragment of the given class. */
    static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the given class, or fails naming that class.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getName());
    }

    /** Taps the view and names the screen it opened; then lets any prompt it posts come up. */
    static String tap(MainActivity main, View view) {
        view.performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Implicit intents have no component, so the action is returned instead, as for
        // usage-access settings.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getAction();
    }

    @Test
    public void arcsCountUpToUsageAndTilesOpenTheirScreens() throws Exception {
        // 3 of 4 GB of storage used, 6 of 10 GB of RAM.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = 10_000_000_000L;
        // (10,000,000,000 − 4,000,000,000) / 10,000,000,000 gives 60% RAM used.
        info.availMem = 4_000_000_000L;
        shadowOf(am).setMemoryInfo(info);

        MainActivity main = MainActivityTest.openMain();
        View home = tab(main, HomeFragment.class).getView();
        TextView storage = home.findViewById(R.id.seekArcProgress), ram = home.findViewById(R.id.seekArcProgress2);
        // The arcs count up over time, so this polls up to 200 × 50 ms = 10 s until both show
        // their final values.
        for (int i = 0; i < 200 && !("75".equals(storage.getText().toString()) && "60".equals(ram.getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("75", storage.getText().toString());
        assertEquals("60", ram.getText().toString());
        // The expected text is built from the same MemoryUtils calls, so it matches whatever units
        // formatSize picks.
        assertEquals(MemoryUtils.formatSize(MemoryUtils.getStorageInfo(1), true) + "/"
                + MemoryUtils.formatSize(MemoryUtils.getStorageInfo(3), true),
                ((TextView) home.findViewById(R.id.txt_space)).getText().toString());
        // At this usage the storage alert stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.storagealert).getVisibility());

        // Several tiles share a destination: the storage arc and the junk tile open the same
        // screen, and the RAM arc, RAM tile and fab_frame all open RAMActivity.
        assertEquals("org.mazhuang.cleanexpert.ui.JunkCleanActivity", tap(main, home.findViewById(R.id.arc_storage)));
        assertEquals(P + "activity.rambooster.RAMActivity", tap(main, home.findViewById(R.id.arc_ram)));
        assertEquals(P + "cpucooler.CPUCoolerActivity", tap(main, home.findViewById(R.id.antivirus)));
        assertEquals(P + "activity.BatteryActivity", tap(main, home.findViewById(R.id.batterySaver)));
        assertEquals("org.mazhuang.cleanexpert.ui.JunkCleanActivity", tap(main, home.findViewById(R.id.junkfile)));
        assertEquals(P + "activity.rambooster.RAMActivity", tap(main, home.findViewById(R.id.ram)));
        assertEquals("com.frozendevs.cache.cleaner.activity.CleanerActivity", tap(main, home.findViewById(R.id.cp)));
        assertEquals(P + "activity.rambooster.RAMActivity", tap(main, home.findViewById(R.id.fab_frame)));
        assertEquals(P + "activity.SettingActivity", tap(main, home.findViewById(R.id.gift_menu)));
    }

    @Test
    public void appLockTileAsksForUsageAccessFirst() {
        MainActivity main = MainActivityTest.openMain();
        View home = tab(main, HomeFragment.class).getView();
        AppOpsManager ops = (AppOpsManager) main.getSystemService(Context.APP_OPS_SERVICE);
        // With usage access denied, the first start is the usage-access settings action.
        // PermissionActivity is queued right after it, once the two-second idle has run.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, tap(main, home.findViewById(R.id.appLock)));
        assertEquals(P + "permissionpromp.PermissionActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Once the op is allowed, the same tile goes straight to AppLockActivity.
        ops.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), main.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(P + "applockapi.AppLockActivity", tap(main, home.findViewById(R.id.appLock)));
    }
}
