/*
 * Checks JunkPermissionActivity. Continue opens the accessibility settings for a result and, after
 * a short delay, starts PermissionActivity with a title extra. The screen then stays open until
 * the clean-action broadcast arrives, which finishes it.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.permissionpromp.PermissionActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JunkPermissionActivityTest {

    @Test
    public void continueOpensAccessibilitySettingsAndTheCleanActionClosesTheScreen() {
        JunkPermissionActivity activity = Robolectric.buildActivity(JunkPermissionActivity.class).setup().get();
        activity.findViewById(R.id.btn_continue).performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // 600 ms of looper time lets the delayed post run, which starts the prompt with the
        // clean_permission_msg string as its title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent prompt = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals(activity.getString(R.string.clean_permission_msg), prompt.getStringExtra("_permission_title"));
        assertFalse(activity.isFinishing());

        activity.sendBroadcast(new Intent("com.appnextg.settings.junk_clean.action"));
        // The broadcast reaches the screen's receiver only when the main looper runs, so idling
        // must come before the isFinishing check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
