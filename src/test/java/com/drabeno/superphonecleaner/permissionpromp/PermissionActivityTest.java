/*
 * Robolectric test of the permission guide: PermissionHelper.launch starts PermissionActivity with
 * a given title, the screen's switch flips by itself on a timer, and a touch anywhere closes it.
 */
package com.drabeno.superphonecleaner.permissionpromp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void guideShowsItsTitleTogglesAndClosesOnATouch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PermissionHelper.launch(app, "Turn on access");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The launch comes from the application context, where starting an activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        PermissionActivity a = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        assertEquals("Turn on access", ((TextView) a.findViewById(R.id.permission_title)).getText().toString());
        SwitchCompat toggle = a.findViewById(R.id.permission_switch);
        boolean seen = toggle.isChecked();
        // The timer thread flips the switch once a second through the main thread.
        for (int i = 0; i < 30 && toggle.isChecked() == seen; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertFalse(toggle.isChecked() == seen);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) on the decor view is enough to finish the screen.
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(a.isFinishing());
    }
}
