/*
 * Tests the RAM booster screen on a device faked by BoosterTestDevice, which installs apps, sets
 * total and free memory, and advances time through run. The tests check the used-percentage count
 * and the optimize button, then the launch of RocketActivity with the exit time saved. They also
 * check the one-minute "already optimized" panel, the colour the background sweep ends on in each
 * usage band, and the grid when few apps are installed.
 */
package com.drabeno.superphonecleaner.activity.rambooster;

import static com.drabeno.superphonecleaner.BoosterTestDevice.installApps;
import static com.drabeno.superphonecleaner.BoosterTestDevice.run;
import static com.drabeno.superphonecleaner.BoosterTestDevice.setRam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.rocketanimation.RocketActivity;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RamBoosterTest {
    @Before
    public void setUp() {
        // Runs before each test builds an activity, because the screens start their work during
        // setup().
        BoosterTestDevice.runTasksInline();
    }

    private static final long GB = 1024L * 1024 * 1024;

    @Test
    public void boostShowsUsageAndAppsThenLaunchesRocket() throws Exception {
        installApps(15);
        // 4 GB total with 1 GB free means 3 GB used out of 4. That gives the expected "75", "3.0
        // GB/" and "OPTIMIZE 3.0 GB".
        setRam(4 * GB, GB);
        RAMActivity ram = Robolectric.buildActivity(RAMActivity.class).setup().get();
        run(17000);
        TickerView percent = ram.findViewById(R.id.seekArcProgress2);
        // Allows up to 20 more half-second steps while the ticker is still counting toward its
        // final value.
        for (int i = 0; i < 20 && !"75".equals(percent.getText()); i++) {
            run(500); // the count steps on a real-time Timer
        }
        assertEquals("75", percent.getText());
        assertTrue(((TextView) ram.findViewById(R.id.totalRam)).getText().toString().startsWith("3.0 GB/"));
        int icons = ((GridView) ram.findViewById(R.id.runningAppsLayout)).getAdapter().getCount();
        // With 15 apps installed, the grid may show anywhere from 5 to 16 icons, so the exact
        // number is not fixed.
        assertTrue("icons " + icons, icons >= 5 && icons <= 16);
        Button optimize = ram.findViewById(R.id.btnoptimizeSaver);
        assertEquals("OPTIMIZE 3.0 GB", optimize.getText().toString());
        assertEquals(View.VISIBLE, optimize.getVisibility());

        // Taken just before the click, so a stored exit time at or after it shows that the click
        // saved the current time.
        long before = System.currentTimeMillis();
        optimize.performClick();
        Intent next = shadowOf(ram).getNextStartedActivity();
        assertEquals(RocketActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ram.isFinishing());
        assertTrue(new PrefsStore(ram).getExitRamTime() >= before);

        RocketActivity rocket = Robolectric.buildActivity(RocketActivity.class, next).setup().get();
        run(2000);
        // A negative translationY means the rocket has moved up after 2 s. By 7 s the rocket
        // screen has closed itself.
        assertTrue(rocket.findViewById(R.id.rocket).getTranslationY() < 0);
        run(5000);
        assertTrue(rocket.isFinishing());
    }

    @Test
    public void optimizedPanelOnlyWithinAMinuteOfTheLastBoost() throws Exception {
        installApps(15);
        setRam(4 * GB, 2 * GB);
        PrefsStore prefs = new PrefsStore(BoosterTestDevice.app());

        // 30 s since the last boost is inside the one-minute window, so the optimized panel shows
        // and the grid gets no adapter. The second case uses 61 s, just past the window, so the
        // panel is gone and the apps are listed again.
        prefs.setExitRamTime(System.currentTimeMillis() - 30000);
        RAMActivity recent = Robolectric.buildActivity(RAMActivity.class).setup().get();
        run(17000);
        assertEquals(View.VISIBLE, recent.findViewById(R.id.rlRamOptimized).getVisibility());
        assertEquals(null, ((GridView) recent.findViewById(R.id.runningAppsLayout)).getAdapter());

        prefs.setExitRamTime(System.currentTimeMillis() - 61000);
        RAMActivity due = Robolectric.buildActivity(RAMActivity.class).setup().get();
        run(17000);
        assertEquals(View.GONE, due.findViewById(R.id.rlRamOptimized).getVisibility());
        assertTrue(((GridView) due.findViewById(R.id.runningAppsLayout)).getAdapter().getCount() >= 5);
    }

    @Test
    public void backgroundSweepEndsOnTheColourOfTheUsageBand() throws Exception {
        int primary = BoosterTestDevice.app().getResources().getColor(R.color.colorPrimary);
        // One usage percentage per band. With 100 GB total, (100 - used) GB free gives exactly
        // that percent used. The expected final colours, in order, are the primary colour, yellow,
        // green and red.
        long[] used = {10, 40, 60, 90};
        int[] last = {primary, Color.YELLOW, Color.GREEN, Color.RED};
        for (int i = 0; i < used.length; i++) {
            setRam(100 * GB, (100 - used[i]) * GB);
            RAMActivity ram = Robolectric.buildActivity(RAMActivity.class).setup().get();
            // Gives 5.5 s of looper time for the sweep to end on its colour.
            run(5500);
            View sweep = ram.findViewById(R.id.actionlayout);
            assertEquals("band of " + used[i] + " %", last[i], ((ColorDrawable) sweep.getBackground()).getColor());
        }
    }

    @Test
    public void fewAppsStillFillTheGrid() throws Exception {
        installApps(3);
        setRam(4 * GB, 3 * GB);
        RAMActivity ram = Robolectric.buildActivity(RAMActivity.class).setup().get();
        run(4000);
        int icons = ((GridView) ram.findViewById(R.id.runningAppsLayout)).getAdapter().getCount();
        // With only 3 apps installed, 3 or 4 icons are accepted.
        assertTrue("icons " + icons, icons >= 3 && icons <= 4);
    }
}
