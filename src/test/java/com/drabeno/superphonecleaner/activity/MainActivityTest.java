/*
 * Tests MainActivity's tabs, back handling, exit dialog and storage-permission flow, and offers
 * openMain and openMainController to other tests. Opening sets up the Picasso provider, builds the
 * activity, and pops the storage permission request it starts. Granting that permission starts six
 * services, and denying it brings up a dialog whose negative button finishes the screen. Back on a
 * side tab returns to Home, the middle page; back on Home shows an exit dialog.
 */
package com.drabeno.superphonecleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.drabeno.superphonecleaner.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.squareup.picasso.PicassoProvider;

import app.cyvabex.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The two storage permissions, in the order the result arrays below follow.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** MainActivity as the splash opens it; the host creates the app's providers first, as Android does. */
    public static ActivityController<MainActivity> openMainController() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The permission request is popped here so that a caller's first getNextStartedActivity
        // returns only what the caller itself triggered.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The storage permission request is itself a started activity.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        return controller;
    }

    public static MainActivity openMain() {
        return openMainController().get();
    }

    static void back(MainActivity main) {
        // Back is sent through onKeyDown, and idling then runs anything the key handler posts.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pagerAndNavigationMoveTogetherFromHome() {
        MainActivity main = openMain();
        ViewPager pager = main.findViewById(R.id.viewpager);
        BottomNavigationView nav = main.findViewById(R.id.bottom_navigation);
        // Home is page 1 with action_call selected, the middle of the three items.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.action_call, nav.getSelectedItemId());

        nav.setSelectedItemId(R.id.action_chat);
        // Picking a nav item moves the pager, and moving the pager checks the matching item, so
        // each follows the other.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(nav.getMenu().getItem(0).isChecked());
        pager.setCurrentItem(2);
        assertTrue(nav.getMenu().getItem(2).isChecked());

        // Back on another tab returns to Home; on Home it asks before leaving.
        back(main);
        assertEquals(1, pager.getCurrentItem());
        back(main);
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(main.getString(R.string.forOption), exit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The negative button opens AdConfig.developerUrl without leaving. A second back then
        // shows the dialog again, and its positive button finishes the activity.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse(AdConfig.developerUrl), more.getData());
        back(main);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionGrantStartsServicesAndDenialLeaves() {
        MainActivity main = openMain();
        // The result calls below reuse this request code, so the activity takes them as answers to
        // its own request.
        assertEquals(0xab, shadowOf(main).getLastRequestedPermission().requestCode);
        // Drains services started before the grant, so the set below holds only what the grant
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) { }

        main.onRequestPermissionsResult(0xab, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Set<String> services = new HashSet<>();
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getShortClassName());
        }
        // The set must equal these six exactly, so an added or missing service fails the test.
        assertEquals(new HashSet<>(java.util.Arrays.asList(".notification.NotificationService", ".applockapi.Lockservice",
                ".sleepingapp.BoosterService", ".applockapi.OnOffService", ".notification.ReceiverService",
                ".service.SleepingIntentService")), services);

        // Denied: the dialog asks again or, on "No", leaves.
        main.onRequestPermissionsResult(0xab, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The "No" click posts its work, so the looper must idle before isFinishing is true.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void laterLaunchWithTheGrantStartsTheServices() {
        // With the grant in place before creation the services start on launch. containsAll allows
        // for other services being started too.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Robolectric.setupContentProvider(PicassoProvider.class);
        Robolectric.buildActivity(MainActivity.class).setup();
        Set<String> services = new HashSet<>();
        for (Intent s; (s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(s.getComponent().getShortClassName());
        }
        assertTrue(services.toString(), services.containsAll(java.util.Arrays.asList(".notification.NotificationService",
                ".applockapi.Lockservice", ".sleepingapp.BoosterService", ".applockapi.OnOffService",
                ".notification.ReceiverService", ".service.SleepingIntentService")));
    }
}
