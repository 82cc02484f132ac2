/*
 * Follows the home-screen shortcut from its creation to the rocket screen. It takes the shortcut
 * intent out of the INSTALL_SHORTCUT broadcast sent when the main screen first opens. It starts
 * ShortcutActivity with launcher-style source bounds and checks the animation sits over the icon.
 * Then it advances time until the rocket activity is started with the "isShortCut" extra.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabeno.superphonecleaner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutActivityTest {

    @Test
    public void shortcutPlaysItsAnimationThenOpensTheRocket() throws Exception {
        // The shortcut MainActivity asks the launcher to add on the first run.
        MainActivityTest.openMain();
        Intent shortcut = null;
        // If several install broadcasts were sent, the last one's shortcut intent is kept. If none
        // was sent, shortcut stays null and the next line throws NullPointerException.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) {
                shortcut = sent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
            }
        }
        assertEquals(ShortcutActivity.class.getName(), shortcut.getComponent().getClassName());

        // The launcher starts it with the tapped icon's bounds.
        shortcut.setSourceBounds(new Rect(100, 300, 200, 400));
        ShortcutActivity screen = Robolectric.buildActivity(ShortcutActivity.class, shortcut).setup().get();
        View anim = screen.findViewById(R.id.anim_layout);
        assertEquals(View.VISIBLE, anim.getVisibility());
        RelativeLayout.LayoutParams at = (RelativeLayout.LayoutParams) anim.getLayoutParams();
        // The animation must be centred on the icon horizontally. Bounds from 100 to 200 have
        // their centre at 150, so leftMargin plus half the width must equal 150.
        assertEquals(150, at.leftMargin + at.width / 2);

        Intent rocket = null;
        // Runs at most 100 rounds, each a 20 ms real sleep plus 100 ms of looper time. That gives
        // about 10 s of simulated time for the animation to end and start the next activity.
        for (int i = 0; i < 100 && rocket == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            rocket = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals("com.drabeno.superphonecleaner.rocketanimation.RocketActivity", rocket.getComponent().getClassName());
        assertTrue(rocket.getBooleanExtra("isShortCut", false));
        assertTrue(screen.isFinishing());
    }
}
