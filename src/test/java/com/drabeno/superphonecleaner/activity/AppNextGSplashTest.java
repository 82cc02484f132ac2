/*
 * Covers the splash screen's two paths. On first launch a terms block stays visible and nothing
 * opens until Start is tapped. The tap opens MainActivity, clears the first-launch flag kept by
 * FcmSender, starts services and loads campaigns into the StoreManager singleton. On later
 * launches the terms stay hidden and MainActivity opens on a timer about six seconds after
 * creation, unless the screen is left first. NoServer makes network requests fail at once.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import app.fcm.FcmSender;

import com.drabeno.superphonecleaner.NoServer;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.store.StoreManager;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppNextGSplashTest {

    @Rule
    public final NoServer noServer = new NoServer();


    @Test
    public void firstLaunchWaitsForStartThenRemembersIt() throws Exception {
        // The store is a process-wide singleton: clear what an earlier test loaded.
        java.lang.reflect.Field loaded = StoreManager.getInstance().getClass().getDeclaredField("campaignResponse");
        // Setting the private campaignResponse field to null matters: left set from an earlier
        // test, the polling loop below would pass without anything loading.
        loaded.setAccessible(true);
        loaded.set(StoreManager.getInstance(), null);
        AppNextGSplash splash = Robolectric.buildActivity(AppNextGSplash.class).setup().get();
        // Ten seconds runs past the later-launch delay, so a null here shows that the first launch
        // starts nothing on a timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash).getNextStartedActivity());
        ViewGroup terms = splash.findViewById(R.id.layout_tnc);
        assertEquals(View.VISIBLE, terms.getVisibility());
        assertEquals(2, terms.getChildCount());

        splash.findViewById(R.id.layoutStart).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new FcmSender(splash).isFirstLaunch());

        // The services are started, and the campaigns load from the bundled reply with no network.
        Application app = RuntimeEnvironment.getApplication();
        Set<String> services = new HashSet<>();
        // Each call pops one recorded service intent, so the loop drains the queue. Short class
        // names are relative to the app package, hence the leading dot.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.contains(".notification.NotificationService"));
        assertTrue(services.toString(), services.contains(".service.SleepingIntentService"));
        // Campaign loading finishes in real time, so the loop polls up to 500 times, 20 ms apart,
        // for about ten seconds. Each pass idles the looper so a posted result can land.
        for (int i = 0; i < 500 && StoreManager.getInstance().getCampaigns() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(StoreManager.getInstance().getCampaigns());
    }

    @Test
    public void laterLaunchGoesOnToMainAfterSixSeconds() {
        new FcmSender(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        long start = SystemClock.uptimeMillis();
        AppNextGSplash splash = Robolectric.buildActivity(AppNextGSplash.class).setup().get();
        assertEquals(View.GONE, splash.findViewById(R.id.layout_tnc).getVisibility());
        // Time spent in setup is subtracted so the looper stops 5700 ms after start. If setup took
        // 200 ms, it idles 5500; the next 600 ms then cross the six-second mark.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5700 - (SystemClock.uptimeMillis() - start)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchLeftWithBackOpensNothingAfterwards() {
        new FcmSender(RuntimeEnvironment.getApplication()).setFirstLaunch(false);
        ActivityController<AppNextGSplash> splash = Robolectric.buildActivity(AppNextGSplash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        splash.get().onBackPressed();
        // After back and destroy, seven idle seconds pass the moment the timer would fire, so any
        // intent found here would come from a timer left running.
        splash.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
