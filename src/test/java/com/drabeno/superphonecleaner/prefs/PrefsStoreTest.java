package com.drabeno.superphonecleaner.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {

    @Test
    public void thresholdsAreGivenInHoursAndReadInMillis() {
        PrefsStore prefs = new PrefsStore(RuntimeEnvironment.getApplication());
        // The defaults are the same conversion: 20 h and 48 h.
        assertEquals(20 * 3600_000L, prefs.getBatteryThreshold());
        assertEquals(48 * 3600_000L, prefs.getRamThreshold());
        prefs.setBatteryThreshold(5);
        prefs.setJunkThreshold(1000);
        assertEquals(5 * 3600_000L, prefs.getBatteryThreshold());
        assertEquals(1000 * 3600_000L, prefs.getJunkThreshold());
    }
}
