/*
 * Robolectric tests that open the saver, saver-finish, fan and demo screens by class and let their
 * timed sequences play out. setUp makes background tasks run inline through BoosterTestDevice.
 * installApps(n) supplies launchable apps for the grids and flying icons. Each test lets the
 * screen's timers advance with run(ms) and then checks the views or whether the screen finished.
 */
package com.drabeno.superphonecleaner.rambooster;

import static com.drabeno.superphonecleaner.BoosterTestDevice.installApps;
import static com.drabeno.superphonecleaner.BoosterTestDevice.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.drabeno.superphonecleaner.BoosterTestDevice;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.FanActivity;
import com.drabeno.superphonecleaner.demo_delete.DemoFanActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screens nothing starts: opened by name, each runs its own course. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Before
    public void setUp() {
        BoosterTestDevice.runTasksInline();
    }

    @Test
    public void saverListsRunningAppsAndClosesAfterOptimizing() throws Exception {
        installApps(2);
        List<ActivityManager.RunningAppProcessInfo> running = new ArrayList<>();
        // Three processes: "system", one installed app and a ":sync" process of the other.
        for (String name : new String[] {"system", "com.example.app0", "com.example.app1:sync"}) {
            running.add(new ActivityManager.RunningAppProcessInfo(name, 0, null));
        }
        shadowOf((ActivityManager) BoosterTestDevice.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(running);
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class).setup().get();
        run(5000);
        // All three processes, including "system" and the suffixed one, are expected in the grid.
        assertEquals(3, ((GridView) saver.findViewById(R.id.runningAppsLayout)).getAdapter().getCount());
        View optimize = saver.findViewById(R.id.btnoptimizeSaver);
        assertEquals(View.VISIBLE, optimize.getVisibility());

        // After optimizing, the screen must close within two seconds of timers.
        optimize.performClick();
        run(2000);
        assertTrue(saver.isFinishing());
    }

    @Test
    public void saverWithNoRunningAppsClosesAfterOptimizing() throws Exception {
        // An empty process list must still reach the optimize button and the close.
        shadowOf((ActivityManager) BoosterTestDevice.app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class).setup().get();
        run(5000);
        saver.findViewById(R.id.btnoptimizeSaver).performClick();
        run(2000);
        assertTrue(saver.isFinishing());
    }

    @Test
    public void finishScreenLeftEarlyStopsFlyingIcons() throws Exception {
        installApps(3);
        ActivityController<SaverFinishActivity> screen = Robolectric.buildActivity(SaverFinishActivity.class).create().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is destroyed right after its first idle, while icons are still due to fly.
        screen.pause().stop().destroy();
        ViewGroup parent = screen.get().findViewById(R.id.parent);
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        // The child count is taken after destruction, so any later icon would show up as a change.
        int views = parent.getChildCount();
        Thread.sleep(1200); // the icon timer runs in real time
        shadowOf(Looper.getMainLooper()).idle();
        // No icon may be added after destruction, so the timer must be stopped with the screen.
        assertEquals(views, parent.getChildCount());
    }

    @Test
    public void finishScreenFliesIconsThenCloses() throws Exception {
        installApps(3);
        SaverFinishActivity finish = Robolectric.buildActivity(SaverFinishActivity.class).setup().get();
        run(4000);
        // Four icons fly in per round, besides the grid and the check mark.
        assertTrue(((ViewGroup) finish.findViewById(R.id.parent)).getChildCount() >= 6);
        assertTrue(finish.isFinishing());
        assertTrue(finish.findViewById(R.id.ivCheckAnimation).getBackground() instanceof AnimationDrawable);

        SaverFinishActivity shortcut = Robolectric.buildActivity(SaverFinishActivity.class,
                new Intent().putExtra("isShortCut", true)).setup().get();
        // The shortcut launch gives the parent a fully transparent colour background, colour 0.
        assertEquals(0, ((ColorDrawable) shortcut.findViewById(R.id.parent).getBackground()).getColor());
    }

    @Test
    public void fanSpinsMediumThenFast() throws Exception {
        FanActivity fan = Robolectric.buildActivity(FanActivity.class).setup().get();
        View image = fan.findViewById(R.id.fan);
        // The fan spins from the moment the screen is set up.
        assertNotNull(image.getAnimation());
        run(4000);
        // After four seconds the spin is the fast 300 ms cycle.
        assertEquals(300, image.getAnimation().getDuration());
    }

    @Test
    public void demoRocketRises() throws Exception {
        DemoFanActivity demo = Robolectric.buildActivity(DemoFanActivity.class).setup().get();
        run(4000);
        // A negative translationY means the rocket has moved up the screen.
        assertTrue(demo.findViewById(R.id.rocket).getTranslationY() < 0);
    }
}
