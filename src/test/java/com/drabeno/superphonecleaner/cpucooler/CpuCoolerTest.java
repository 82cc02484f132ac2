/*
 * Runs the CPU cooler flow end to end. The scanning screen finishes after its delay and starts the
 * kill screen, which shows a temperature and a list of apps. Pressing optimize removes those apps
 * one at a time until the list is empty and the screen closes. BoosterTestDevice helpers supply
 * the fake installed apps, the battery broadcast and the passing of time through run.
 */
package com.drabeno.superphonecleaner.cpucooler;

import static com.drabeno.superphonecleaner.BoosterTestDevice.installApps;
import static com.drabeno.superphonecleaner.BoosterTestDevice.run;
import static com.drabeno.superphonecleaner.BoosterTestDevice.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerTest {
    @Before
    public void setUp() {
        // Runs before each test, ahead of building any activity, so the helper's task handling is
        // in place when the screens start their work.
        BoosterTestDevice.runTasksInline();
    }

    /**
     * Gives the scan screen five seconds, checks that it finished and handed off to
     * CPUKillActivity, and builds the kill screen from that very intent so its extras arrive. Two
     * more seconds let the kill screen fill in.
     */
    private CPUKillActivity scanThenKillScreen() throws Exception {
        CPUCoolerActivity scan = Robolectric.buildActivity(CPUCoolerActivity.class).setup().get();
        run(5000);
        assertTrue(scan.isFinishing());
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(CPUKillActivity.class.getName(), next.getComponent().getClassName());
        CPUKillActivity kill = Robolectric.buildActivity(CPUKillActivity.class, next).setup().get();
        run(2000);
        return kill;
    }

    @Test
    public void coolerShowsTemperatureAndAppsThenClearsThem() throws Exception {
        installApps(15);
        // With 300 sent as the second value, the screen is expected to read 30.0°C, which is that
        // value taken as tenths of a degree.
        sendBattery(40, 300);
        CPUKillActivity kill = scanThenKillScreen();

        assertEquals("30.0\u00B0C", ((TextView) kill.findViewById(R.id.cpuTemp)).getText().toString());
        RecyclerView list = kill.findViewById(R.id.listVIew);
        // Fifteen apps are installed but twelve are listed, so the list is capped at twelve
        // entries.
        assertEquals(12, list.getAdapter().getItemCount());
        View optimize = kill.findViewById(R.id.btnoptimizeSaver);
        assertEquals(View.VISIBLE, optimize.getVisibility());

        optimize.performClick();
        // One click removes a row at once. The rest go as time passes, and after four more seconds
        // the list is empty and the screen is finishing.
        assertEquals(11, list.getAdapter().getItemCount());
        run(4000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(kill.isFinishing());
    }

    @Test
    public void fewerAppsThanTwelveAreAllListedAndCleared() throws Exception {
        installApps(3);
        CPUKillActivity kill = scanThenKillScreen();
        RecyclerView list = kill.findViewById(R.id.listVIew);
        int listed = list.getAdapter().getItemCount();
        // With fewer than twelve apps the cap doesn't apply. The accepted range of three to four
        // allows one listed entry beyond the three installed.
        assertTrue("listed " + listed, listed >= 3 && listed <= 4);

        kill.findViewById(R.id.btnoptimizeSaver).performClick();
        run(4000);
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(kill.isFinishing());
    }
}
