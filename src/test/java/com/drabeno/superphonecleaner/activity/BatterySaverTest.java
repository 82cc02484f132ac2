/*
 * Drives BatteryActivity on a prepared device: fake launchable apps, a battery at 40 or 63 percent
 * and 30.0 degrees, and AsyncTask work run inline. A full visit lists apps, turns a Boost label on
 * a real-time timer, saves an exit time in PrefsStore, then shows the estimate and finishes. A
 * revisit within five minutes of the saved time skips the boost and shows only the plain estimate.
 * The expected figures follow five percent per hour, so 40 percent reads 8 hr 0 min.
 */
package com.drabeno.superphonecleaner.activity;

import static com.drabeno.superphonecleaner.BoosterTestDevice.installApps;
import static com.drabeno.superphonecleaner.BoosterTestDevice.run;
import static com.drabeno.superphonecleaner.BoosterTestDevice.sendBattery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.robinhood.ticker.TickerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatterySaverTest {
    @Before
    public void setUp() {
        // With tasks inline, the app list is ready once run has let the looper turn.
        BoosterTestDevice.runTasksInline();
    }


    private static String text(BatteryActivity a, int id) {
        View v = a.findViewById(id);
        // TickerView is read through its own getText, and every other view is taken to be a
        // TextView.
        return v instanceof TickerView ? ((TickerView) v).getText() : ((TextView) v).getText().toString();
    }

    @Test
    public void firstVisitBoostsTheAppsThenShowsTheExtendedTime() throws Exception {
        installApps(15);
        sendBattery(40, 300);
        long before = System.currentTimeMillis();
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        run(1000);

        assertTrue(new PrefsStore(battery).getExitTime() >= before);
        int apps = ((RecyclerView) battery.findViewById(R.id.gv)).getAdapter().getItemCount();
        // The count is checked only within a range, 5 to 16 for 15 installed apps. The upper end
        // leaves room for this app's own launcher entry.
        assertTrue("apps " + apps, apps >= 5 && apps <= 16);
        // the label turns on a real-time Timer: wait for its first turn (this app is launchable too, so may be drawn)
        for (int i = 0; i < 50 && !text(battery, R.id.scanning).startsWith("Boost "); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The label must name either one of the fake apps or this app by its loaded label.
        assertTrue(text(battery, R.id.scanning), text(battery, R.id.scanning).matches("Boost (App \\d+|" + battery.getApplicationInfo().loadLabel(battery.getPackageManager()) + ")"));
        // Five minutes per listed app: with 15 listed the text reads "Boosted time: 75 min".
        assertEquals("Boosted time: " + apps * 5 + " min", text(battery, R.id.extTime));

        // Twelve more seconds let the boost reach its end so the estimate shows; three after that
        // the screen closes itself.
        run(12000);
        assertEquals("8", text(battery, R.id.hourText));
        assertEquals("0", text(battery, R.id.minText));
        assertEquals("Extended time: 8 hr 0 min", text(battery, R.id.extendTime));
        assertEquals(View.VISIBLE, battery.findViewById(R.id.extendTime).getVisibility());
        assertEquals(View.GONE, battery.findViewById(R.id.holoCircularProgressBar).getVisibility());
        run(3000);
        assertTrue(battery.isFinishing());
    }

    @Test
    public void revisitWithinFiveMinutesShowsOnlyThePlainEstimate() throws Exception {
        installApps(15);
        sendBattery(40, 300);
        PrefsStore prefs = new PrefsStore(BoosterTestDevice.app());
        // Four minutes ago falls inside the five-minute window, so the saved time must stay as it
        // was and the slide layout stays invisible.
        long lastVisit = System.currentTimeMillis() - 4 * 60000;
        prefs.setExitTime(lastVisit);
        BatteryActivity quick = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        run(1000);
        assertEquals(lastVisit, prefs.getExitTime());
        assertEquals(View.INVISIBLE, quick.findViewById(R.id.slideLayout).getVisibility());
        assertEquals(View.GONE, quick.findViewById(R.id.extTime).getVisibility());
        assertEquals("Time left: 8 hr 0 min", text(quick, R.id.extendTime));
        run(14000);
        assertTrue(quick.isFinishing());

        // Six minutes ago falls outside it, so the full boost runs again and writes a newer exit
        // time.
        prefs.setExitTime(System.currentTimeMillis() - 6 * 60000);
        BatteryActivity full = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        run(1000);
        assertTrue(prefs.getExitTime() > lastVisit);
        assertEquals(View.VISIBLE, full.findViewById(R.id.slideLayout).getVisibility());
    }

    @Test
    public void estimateSplitsMinutesAndSurvivesTheMinuteTick() throws Exception {
        installApps(15);
        sendBattery(63, 300);
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        run(1000);
        // 63 % / 5 per hour = 12.6 h = 756 min: 12 h 36 min. The minute tick carries no level.
        BoosterTestDevice.app().sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The tick was sent after the screen was up. Getting 12 and 36 afterwards shows the
        // estimate still comes from the sticky battery level, not from this intent.
        run(12000);
        assertEquals("12", text(battery, R.id.hourText));
        assertEquals("36", text(battery, R.id.minText));
        assertEquals("Extended time: 12 hr 36 min", text(battery, R.id.extendTime));
    }

    @Test
    public void fewAppsStillRunTheBoostToTheEnd() throws Exception {
        installApps(3);
        sendBattery(40, 300);
        BatteryActivity battery = Robolectric.buildActivity(BatteryActivity.class).setup().get();
        run(1000);
        int apps = ((RecyclerView) battery.findViewById(R.id.gv)).getAdapter().getItemCount();
        // 3 to 4 allows one entry beyond the three installed apps.
        assertTrue("apps " + apps, apps >= 3 && apps <= 4);
        // Fifteen seconds covers the boost and the close, so even a short list reaches the
        // estimate and finishes.
        run(15000);
        assertEquals("8", text(battery, R.id.hourText));
        assertTrue(battery.isFinishing());
    }
}
