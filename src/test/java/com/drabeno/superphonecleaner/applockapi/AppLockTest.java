/*
 * Walks through the app-lock features as a new user meets them: opening App Lock from the Tools
 * row, choosing and searching apps, setting a PIN or pattern with a hint, recovering it and
 * changing settings. It also covers the lock screen Lockservice starts when a locked app comes to
 * the front. Tests that need the polling service use startLockService() and front(). State one
 * screen writes, such as the stored PIN or the locked-app list, is read back through LockStorage,
 * LockPreferences and AppListStore.
 */
package com.drabeno.superphonecleaner.applockapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.tool.ToolFragment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The app-lock jobs, tried as a new user with three apps installed. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest extends AppLockBase {

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        // Reads each row's AppItem title, so the adapter's order and filtering can be compared
        // with a plain list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(((AppItem) list.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    static SwitchCompat lockSwitch(ListView list, int position) {
        // Builds a fresh row view for the position and takes its third child as the lock switch,
        // so clicking it runs that row's listener.
        return (SwitchCompat) ((ViewGroup) list.getAdapter().getView(position, null, list)).getChildAt(2);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks an item of the settings screen's open choice dialog. */
    static void pick(int item) {
        // Clicks the item through the dialog's list as a tap would, then idles the main looper so
        // work the choice posts runs before the caller checks.
        ListView items = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        items.performItemClick(items.getAdapter().getView(item, null, items), item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the Tools row's App Lock and returns the activity it starts. */
    Intent tapToolsRow() {
        // ToolFragment is hosted in a bare AppCompatActivity and committed at once so its views
        // exist before the App Lock row is clicked.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ToolFragment()).commitNow();
        host.findViewById(R.id.layoutappLock).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openingAppLockNeedsUsageAccessThenAPinOrTheLockScreen() {
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        // Without usage access the row opens the usage access settings, and with access but no PIN
        // it opens the app list directly. Once a PIN is stored it first asks for it with key "10",
        // and the right PIN then opens the app list.
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, tapToolsRow().getAction());
        appOps.setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        assertEquals(AppLockActivity.class.getName(), tapToolsRow().getComponent().getClassName());
        new LockStorage(app).setPin(app, "1234");
        Intent lock = tapToolsRow();
        assertEquals(PinLock.class.getName(), lock.getComponent().getClassName());
        assertEquals("10", lock.getStringExtra("key"));
        PinLock pin = open(PinLock.class, lock);
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertEquals(AppLockActivity.class.getName(), shadowOf(pin).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void choosingAppsAsksForAPinFirstThenLocksSearchesAndSaves() {
        startLockService();
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        AppLockActivity screen = controller.get();
        ListView list = screen.findViewById(R.id.applock_list);
        assertEquals(Arrays.asList("Browser", "Camera", "Chat"), titles(list));

        // Camera is at position 1 of the alphabetical list. Locking with no PIN shows a dialog
        // whose positive button asks for a PIN with request code 100 and key "1". The test stores
        // the PIN itself and hands back RESULT_OK with result true, after which the same switch
        // locks at once.
        lockSwitch(list, 1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult forPin = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, forPin.requestCode);
        assertEquals("1", forPin.intent.getStringExtra("key"));
        new LockStorage(app).setPin(app, "1234");
        shadowOf(screen).receiveResult(forPin.intent, Activity.RESULT_OK, new Intent().putExtra("result", true));

        lockSwitch(list, 1).performClick();
        assertEquals("Camera Locked", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.applock_search)).setText("ch");
        assertEquals(Arrays.asList("Chat"), titles(list));
        assertFalse(lockSwitch(list, 0).isChecked());

        // Earlier starts are cleared so the next started activity is the one the settings button
        // opens.
        shadowOf(screen).clearNextStartedActivities();
        screen.findViewById(R.id.applock_settings).performClick();
        assertEquals(SettingPage.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The choice is checked after pause(), both in GlobalAppList and in the service's static
        // lockedApps.
        controller.pause();
        assertEquals(Arrays.asList(CAMERA), AppListStore.getList(app, "GlobalAppList"));
        assertEquals(Arrays.asList(CAMERA), Lockservice.lockedApps);
    }

    @Test
    public void lockingOneOfTheLinkedPairWhileSearchingLocksBoth() {
        new LockStorage(app).setPin(app, "1234");
        ActivityController<AppLockActivity> controller = Robolectric.buildActivity(AppLockActivity.class).setup();
        // The indices are set after setup and count in the full sorted list, where 1 is Camera and
        // 2 is Chat. Locking Chat at position 0 of the filtered list must lock Camera too, saved
        // in that order.
        AppLockActivity.contactsAppIndex = 1;
        AppLockActivity.linkedAppIndex = 2;
        ListView list = controller.get().findViewById(R.id.applock_list);
        ((EditText) controller.get().findViewById(R.id.applock_search)).setText("ch");
        lockSwitch(list, 0).performClick();
        controller.pause();
        assertEquals(Arrays.asList(CAMERA, "com.example.chat"), AppListStore.getList(app, "GlobalAppList"));
    }

    @Test
    public void settingAndConfirmingAPinThenTheHint() {
        PinLock pin = open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "1"));
        // Fewer than four digits are refused with a toast. The next two digits extend the entry to
        // 1234, which moves on to confirmation, and typing it again stores the PIN and returns
        // RESULT_OK with result true before the hint screen opens.
        type(pin, "12");
        pin.findViewById(R.id.tv_back).performClick();
        assertEquals("Password cannot be less than 4 characters", ShadowToast.getTextOfLatestToast());
        type(pin, "34");
        pin.findViewById(R.id.tv_back).performClick();
        assertEquals("Confirm", text(pin, R.id.tv_back));
        type(pin, "1234");
        pin.findViewById(R.id.tv_back).performClick();
        assertEquals("1234", new LockStorage(app).getPin(app));
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertTrue(shadowOf(pin).getResultIntent().getBooleanExtra("result", false));

        SetHint hint = open(SetHint.class, shadowOf(pin).getNextStartedActivity());
        ((EditText) hint.findViewById(R.id.hintqn)).setText("Pet name");
        ((EditText) hint.findViewById(R.id.hintans)).setText("Rex");
        hint.findViewById(R.id.submit).performClick();
        assertTrue(hint.isFinishing());
        assertEquals("Pet name", new LockPreferences(app).getQuestion());
        assertEquals("Rex", new LockPreferences(app).getAnswer());
    }

    @Test
    public void settingAPatternDrawnTwiceThenTheHint() {
        PasswordActivity pattern = open(PasswordActivity.class, new Intent(app, PasswordActivity.class));
        // The first drawing asks for a redraw, and the same dots again store "1235" and open
        // SetHint.
        draw(pattern, 0, 1, 2, 4);
        assertEquals("Redraw your lock pattern", text(pattern, R.id.login_pattern_text));
        draw(pattern, 0, 1, 2, 4);
        assertEquals("1235", new LockPreferences(app).getPattern());
        assertEquals(SetHint.class.getName(), shadowOf(pattern).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLockedAppInFrontAsksForThePinAndOnlyTheRightOneLetsItThrough() throws Exception {
        new LockStorage(app).setPin(app, "1234");
        AppListStore.saveList(app, "GlobalAppList", new ArrayList<String>(Arrays.asList(CAMERA)));
        startLockService();
        front(CAMERA);
        // The lock screen must come from the service's poll, with key "0" and the camera's label
        // as its title.
        Intent lock = nextStarted();
        assertEquals(PinLock.class.getName(), lock.getComponent().getClassName());
        assertEquals("0", lock.getStringExtra("key"));
        PinLock pin = open(PinLock.class, lock);
        assertEquals("Camera", text(pin, R.id.tv_screenTitle));
        // A wrong PIN keeps the screen open; long-pressing the x key clears the entry so the right
        // PIN is typed from empty.
        type(pin, "0000");
        assertFalse(pin.isFinishing());
        pin.findViewById(R.id.tv_pin_x).performLongClick();
        type(pin, "1234");
        assertTrue(pin.isFinishing());

        // The lock screen is this app: with it in front the lock stays open for the camera.
        front(app.getPackageName());
        front(CAMERA);
        assertNull(nextStarted());
        // Going through another app first makes the camera ask again.
        front("com.example.chat");
        front(CAMERA);
        assertEquals(PinLock.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theHintAnswerRecoversThePinOrPattern() {
        new LockStorage(app).setPin(app, "1234");
        LockPreferences prefs = new LockPreferences(app);
        prefs.setQuestion("Pet name");
        prefs.setAnswer("Rex");
        prefs.setPattern("1235");
        PinLock pin = open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "0").putExtra("pkg", CAMERA));
        // Forgot opens Recovery, where a wrong answer shows a retry message and the right one
        // shows a message ending in the PIN. Opened with _nav_type from_pattern, the same answer
        // reveals the pattern instead.
        pin.findViewById(R.id.forgotaccess).performClick();
        Recovery recovery = open(Recovery.class, shadowOf(pin).getNextStartedActivity());
        assertEquals("Hint Question: Pet name", text(recovery, R.id.hintquest));
        ((EditText) recovery.findViewById(R.id.hintqn)).setText("Tom");
        recovery.findViewById(R.id.submit).performClick();
        assertEquals("Please try again, wrong Answer", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ((EditText) recovery.findViewById(R.id.hintqn)).setText("Rex");
        recovery.findViewById(R.id.submit).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 1234"));

        Recovery fromPattern = open(Recovery.class, new Intent(app, Recovery.class).putExtra("_nav_type", "from_pattern"));
        ((EditText) fromPattern.findViewById(R.id.hintqn)).setText("Rex");
        fromPattern.findViewById(R.id.submit).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith(" 1235"));
    }

    @Test
    public void settingsPersistAndSwitchingToAPatternLocksWithIt() throws Exception {
        new LockStorage(app).setPin(app, "1234");
        AppListStore.saveList(app, "GlobalAppList", new ArrayList<String>(Arrays.asList(CAMERA)));
        startLockService();
        LockPreferences prefs = new LockPreferences(app);
        ActivityController<SettingPage> controller = Robolectric.buildActivity(SettingPage.class).setup();
        SettingPage settings = controller.get();

        // Brief-exit item 2 is stored as 2 and shown as 30 seconds, and turning on notifications
        // must post the service's App Lock notification.
        settings.findViewById(R.id.rl_brief_exit_time).performClick();
        pick(2);
        assertEquals(2, prefs.getExitTime());
        assertEquals("30 seconds", text(settings, R.id.tv_briefexitTime));
        settings.findViewById(R.id.ck_notification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("App Lock", shadowOf(service).getLastForegroundNotification().tickerText);
        settings.findViewById(R.id.ck_vibration).performClick();

        // Picking lock type 1 opens the pattern screen with key "3", and drawing twice there
        // stores lock type 1. Vibration is checked only after the settings screen is destroyed.
        settings.findViewById(R.id.rl_lockType).performClick();
        pick(1);
        Intent reset = shadowOf(settings).getNextStartedActivity();
        assertEquals("3", reset.getStringExtra("key"));
        PasswordActivity newPattern = open(PasswordActivity.class, reset);
        draw(newPattern, 0, 1, 2, 4);
        draw(newPattern, 0, 1, 2, 4);
        assertEquals(1, prefs.getLockType());
        controller.pause().stop().destroy();
        assertTrue(new AppSettings().isVibration(app));

        // With the pattern as lock type, the camera in front now brings up the pattern screen, and
        // the new pattern unlocks it.
        front(CAMERA);
        Intent lock = nextStarted();
        assertEquals(PasswordActivity.class.getName(), lock.getComponent().getClassName());
        PasswordActivity ask = open(PasswordActivity.class, lock);
        draw(ask, 0, 1, 2, 4);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theLockServiceShowsAChannelNotificationAndStopsPollingWhenDestroyed() throws Exception {
        new LockStorage(app).setPin(app, "1234");
        AppListStore.saveList(app, "GlobalAppList", new ArrayList<String>(Arrays.asList(CAMERA)));
        startLockService();
        // The foreground notification must carry a channel id both at start and after the
        // ON_GOING_NOTIFICATION broadcast sent with notifications turned on.
        assertNotNull(shadowOf(service).getLastForegroundNotification().getChannelId());
        new AppSettings().setNotification(app, true);
        app.sendBroadcast(new Intent("ON_GOING_NOTIFICATION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(service).getLastForegroundNotification().getChannelId());
        assertEquals("App Lock", shadowOf(service).getLastForegroundNotification().tickerText);

        // After onDestroy no poll may start a lock screen, even with a locked app in front.
        service.onDestroy();
        front(CAMERA);
        assertNull(nextStarted());
    }

    @Test
    public void screenOffEndsTheUntilScreenOffWindow() {
        LockPreferences prefs = new LockPreferences(app);
        // Choice 6 keeps the window open until the screen turns off. OnOffService must run in the
        // foreground and record ACTION_SCREEN_OFF as screen status true.
        prefs.setExitTime(6);
        prefs.setScreenStatus(false);
        OnOffService onOff = Robolectric.buildService(OnOffService.class).create().startCommand(0, 1).get();
        assertTrue(shadowOf(onOff).getLastForegroundNotification() != null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.isScreenStatus());
    }
}
