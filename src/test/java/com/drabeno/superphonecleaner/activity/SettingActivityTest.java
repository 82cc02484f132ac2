/*
 * Drives the settings screen to check that the alert switches and the do-not-disturb window are
 * written to PrefsStore and read back. The first test toggles two switches, then rebuilds the
 * activity to show the state persists. The second goes from settings to DNDActivity and edits the
 * pickers there. It pauses and then resumes the settings activity so that it redraws from the
 * stored times.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Casts to TextView, so it throws ClassCastException if the id names another kind of view.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void alertSwitchesPersist() {
        // With fresh preferences every alert switch starts checked, so all alerts default to on.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] ids = {R.id.charging_switch, R.id.low_power_switch, R.id.battery_charger_switch, R.id.battery_drain_switch,
                R.id.high_junk_switch, R.id.high_cache_switch, R.id.high_memory_switch, R.id.duplicate_image_switch,
                R.id.new_install_switch};
        for (int id : ids) {
            assertTrue(((SwitchCompat) settings.findViewById(id)).isChecked());
        }
        // Each click flips a switch and is expected to save at once, because the PrefsStore built
        // next reads the stored values with no further step. High memory was not clicked, so it
        // stays true.
        settings.findViewById(R.id.low_power_switch).performClick();
        settings.findViewById(R.id.high_cache_switch).performClick();
        PrefsStore prefs = new PrefsStore(settings);
        assertFalse(prefs.isLowAlertEnabled());
        assertFalse(prefs.isHighCacheAlertEnabled());
        assertTrue(prefs.isHighMemAlertEnabled());

        // A second instance reads the same stored preferences, so the two clicked switches come up
        // unchecked while an untouched one is still checked.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.low_power_switch)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.high_cache_switch)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.new_install_switch)).isChecked());
    }

    @Test
    public void dndWindowIsSavedAndShownOnSettings() {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // While DND is off, the end-time slot shows the "off" string and the start time is
        // INVISIBLE, which keeps its space in the layout.
        assertEquals(settings.getString(R.string.off), text(settings, R.id.endTime));
        assertEquals(View.INVISIBLE, settings.findViewById(R.id.startTime).getVisibility());

        settings.findViewById(R.id.dnd_layout).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(DNDActivity.class.getName(), open.getComponent().getClassName());
        // The settings screen is paused here so that the later resume is what makes it show the
        // new window.
        controller.pause();

        DNDActivity dnd = Robolectric.buildActivity(DNDActivity.class, open).setup().get();
        TimePicker start = dnd.findViewById(R.id.startTimePicker), end = dnd.findViewById(R.id.endTimePicker);
        // The pickers default to hours 22 and 6 and are disabled while the switch is off. A tap on
        // the layer over them only shows a toast.
        assertEquals(22, (int) start.getCurrentHour());
        assertEquals(6, (int) end.getCurrentHour());
        assertFalse(start.isEnabled());
        dnd.findViewById(R.id.translayout).performClick();
        assertEquals(dnd.getString(R.string.dndToast), ShadowToast.getTextOfLatestToast());

        // Turning the switch on enables the pickers. Picker changes are then expected to be stored
        // as zero-padded HH:mm with no save step, so hour 7 and minute 5 give "07:05".
        dnd.findViewById(R.id.dndswitch).performClick();
        assertEquals(dnd.getString(R.string.on), text(dnd, R.id.txt));
        assertTrue(start.isEnabled());
        start.setCurrentHour(7);
        start.setCurrentMinute(5);
        end.setCurrentHour(23);
        end.setCurrentMinute(30);
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        assertTrue(prefs.isDndEnabled());
        assertEquals("07:05", prefs.getStartTime());
        assertEquals("23:30", prefs.getEndTime());

        // On resume the settings screen shows the stored window and makes the start time visible.
        controller.resume();
        assertEquals("07:05", text(settings, R.id.startTime));
        assertEquals("23:30", text(settings, R.id.endTime));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.startTime).getVisibility());
    }
}
