/*
 * Checks the splash screen as reached from the launcher entry, NotificationLauncher, which
 * forwards to SplashActivity. The first-run test checks the started services and the policy links.
 * It also checks that only the Start tap moves on and that this tap records the splash as seen in
 * PrefsStore. The returning-user tests preset that flag and expect an automatic move to
 * MainActivity after about three seconds, happening once even if the activity is recreated. Time
 * is driven by idling the main looper.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.firebase.NotificationLauncher;
import com.drabeno.superphonecleaner.prefs.PrefsStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Advances the main looper's clock by millis and runs every message that falls due in that
     * span.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Goes through the launcher activity first, so the splash gets the intent it would get on a
     * real start. It fails if the launcher starts anything else.
     */
    static SplashActivity openFromLauncher() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity launcher = Robolectric.buildActivity(NotificationLauncher.class, launch).setup().get();
        Intent splash = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
    }

    @Test
    public void firstRunShowsStartAfterTitleAndRemembersTheTap() {
        SplashActivity splash = openFromLauncher();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bottom).getVisibility());

        // The services are started from the splash.
        List<String> services = new ArrayList<>();
        // Drains the application's started-service queue. Each getNextStartedService call removes
        // one intent, so the loop ends at null once all have been read.
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.contains(".notification.NotificationService"));
        assertTrue(services.toString(), services.contains(".applockapi.Lockservice"));
        assertTrue(services.toString(), services.contains(".sleepingapp.BoosterService"));
        assertTrue(services.toString(), services.contains(".service.SleepingIntentService"));

        // The privacy and terms links open the policy screen.
        splash.findViewById(R.id.tvPrivacy).performClick();
        // The privacy link must pass "_is_privacy" true. The terms check below defaults to true,
        // so a missing extra would fail it.
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicy.class.getName(), policy.getComponent().getClassName());
        assertTrue(policy.getBooleanExtra("_is_privacy", false));
        splash.findViewById(R.id.tvTerms).performClick();
        assertFalse(shadowOf(splash).getNextStartedActivity().getBooleanExtra("_is_privacy", true));

        // No timer moves a first-run user on: the title ends and the Start button comes.
        idle(10000);
        // Ten seconds is well past the three-second wait that returning users get. Seeing no
        // started activity here shows the timer applies only to them.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.startLayout).getVisibility());

        splash.findViewById(R.id.startLayout).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // The Start tap sets the flag that later runs read to treat the user as returning.
        assertTrue(new PrefsStore(splash).isSplashEnabled());
    }

    @Test
    public void returningUserGoesOnToMainAfterThreeSeconds() {
        // Presetting the flag is what makes this a returning user.
        new PrefsStore(RuntimeEnvironment.getApplication()).setSplashEnabled(true);
        long t0 = SystemClock.uptimeMillis();
        SplashActivity splash = openFromLauncher();
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.bottom).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.regularIcon).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.appIcon).getVisibility());
        // Showing the screen lets the host's clock run (the title animation), so the wait is
        // counted from before the start.
        idle(t0 + 2900 - SystemClock.uptimeMillis());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The two idles pin the switch between 2.9 s and 3.1 s after t0. For example, if building
        // the screen used 1200 ms, the first idle runs 1700 ms and nothing has started yet. The
        // second runs 200 ms more, by which time MainActivity must be started.
        idle(t0 + 3100 - SystemClock.uptimeMillis());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void returningUserRotatingDuringTheWaitGetsOneMainScreen() {
        new PrefsStore(RuntimeEnvironment.getApplication()).setSplashEnabled(true);
        // Rotated before it is shown (showing it runs the host's clock past the wait).
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).create().start().resume();
        splash.recreate();
        idle(5000);
        int mains = 0;
        // Reads the application-wide queue, so starts from both the first and the recreated
        // instance are counted. A count of exactly one means the two did not both fire.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            mains += MainActivity.class.getName().equals(i.getComponent().getClassName()) ? 1 : 0;
        }
        assertEquals(1, mains);
    }
}
