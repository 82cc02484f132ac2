/*
 * Checks the app-lock rules by setting stored state directly through LockPreferences and
 * LockStorage and then asking Lockservice, ActionLogger, PinLock, PasswordActivity or SetHint for
 * a decision. The tests cover when a brief-exit window spares an unlock, which screen
 * showPasswordPage() opens for a lock type and caller screen, and that wrong answers leave the
 * lock screen open while right ones finish it.
 */
package com.drabeno.superphonecleaner.applockapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowToast;

/** The rules the lock rests on: the brief-exit window, which screen asks, and wrong or right answers. */
@RunWith(RobolectricTestRunner.class)
public class AppLockRulesTest extends AppLockBase {

    @Test
    public void briefExitWindowOpensOnlyOnAnUnlock() {
        Lockservice lock = Robolectric.buildService(Lockservice.class).create().get();
        LockPreferences prefs = new LockPreferences(app);
        new LockStorage(app).setPin(app, "1234");
        // Exit-time choice 1 is a 15-second window, per the assertions below. The last exit is set
        // 20 s ago, outside that window, and the battery screen's recent exit time in PrefsStore
        // must not count.
        prefs.setExitTime(1);
        prefs.setExitTimeMillis(System.currentTimeMillis() - 20000);
        new PrefsStore(app).setExitTime(System.currentTimeMillis());
        assertTrue("the battery screen's exit time is not an unlock", lock.shouldRequireUnlock(app));

        // The right PIN on PinLock with key "0" records the unlock and opens the window. Moving
        // the stored exit 16 s back, one second past 15, closes it again.
        type(open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "0").putExtra("pkg", CAMERA)), "1234");
        assertFalse("15 s after an unlock", lock.shouldRequireUnlock(app));
        prefs.setExitTimeMillis(System.currentTimeMillis() - 16000);
        assertTrue(lock.shouldRequireUnlock(app));

        // Choice 6 keeps the window open until the screen turns off, which setScreenStatus(true)
        // stands for; choice 0 always asks.
        prefs.setExitTime(6);
        type(open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "0").putExtra("pkg", CAMERA)), "1234");
        assertFalse("until the screen turns off", lock.shouldRequireUnlock(app));
        prefs.setScreenStatus(true);
        assertTrue(lock.shouldRequireUnlock(app));
        prefs.setExitTime(0);
        assertTrue(lock.shouldRequireUnlock(app));
    }

    /**
     * Calls showPasswordPage with a key and a caller screen and returns the started intent. It
     * checks that the intent names the camera and carries FLAG_ACTIVITY_NEW_TASK, since the start
     * comes from the application context.
     */
    private Intent asked(String key, int screen) {
        ActionLogger.showPasswordPage(app, CAMERA, key, screen);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CAMERA, intent.getStringExtra("pkg"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return intent;
    }

    @Test
    public void theLockTypeChoosesTheScreenUnlessTheCallerNamesOne() {
        LockPreferences prefs = new LockPreferences(app);
        // With no lock type and with type 2 the PIN screen asks. Type 1 sends key "0" to the
        // pattern screen as "4" but passes "10" through unchanged. Caller screen 1 forces the PIN
        // screen and screen 2 the pattern screen, whatever the type.
        assertEquals(PinLock.class.getName(), asked("0", 0).getComponent().getClassName());
        prefs.setLockType(2);
        assertEquals(PinLock.class.getName(), asked("0", 0).getComponent().getClassName());
        prefs.setLockType(1);
        Intent pattern = asked("0", 0);
        assertEquals(PasswordActivity.class.getName(), pattern.getComponent().getClassName());
        assertEquals("the pattern screen unlocks an app in status 4", "4", pattern.getStringExtra("key"));
        assertEquals("10", asked("10", 0).getStringExtra("key"));
        assertEquals(PinLock.class.getName(), asked("3", 1).getComponent().getClassName());
        prefs.setLockType(0);
        Intent reset = asked("3", 2);
        assertEquals(PasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("3", reset.getStringExtra("key"));
    }

    @Test
    public void aWrongPatternKeepsTheAppShutAndTheRightOneOpensIt() {
        // Dots count from 1 in the stored pattern, so dots 0, 1, 2, 5 read "1236" and are refused
        // with a toast, while 0, 1, 2, 4 read "1235" and unlock.
        new LockPreferences(app).setPattern("1235");
        PasswordActivity ask = open(PasswordActivity.class, new Intent(app, PasswordActivity.class).putExtra("key", "4").putExtra("pkg", CAMERA));
        draw(ask, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.pindi_wrongattempt), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isFinishing());
        draw(ask, 0, 1, 2, 4);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void anUnlockAttemptLeavesThePatternOutOfTheLog() {
        new LockPreferences(app).setPattern("14789");
        PasswordActivity ask = open(PasswordActivity.class, new Intent(app, PasswordActivity.class).putExtra("key", "4").putExtra("pkg", CAMERA));
        // System.out is swapped for a buffer while drawing and restored in finally. Neither the
        // whole pattern nor a "check <dot>" line for any dot may appear in it.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log));
        try {
            draw(ask, 0, 3, 6, 7, 8);
        } finally {
            System.setOut(out);
        }
        assertTrue(ask.isFinishing());
        assertFalse(log.toString().contains("14789"));
        for (int dot : new int[] {0, 3, 6, 7, 8}) {
            assertFalse(log.toString().contains("check " + dot + System.lineSeparator()));
        }
    }

    @Test
    public void okOrTheOffersImageWithoutThePinKeepsTheAppShut() {
        new LockStorage(app).setPin(app, "1234");
        PinLock pin = open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "0").putExtra("pkg", CAMERA));
        // Neither OK with nothing typed nor the offers image may unlock; only the stored PIN
        // finishes the screen.
        pin.findViewById(R.id.tv_pin_ok).performClick();
        pin.findViewById(R.id.iv_offers).performClick();
        assertFalse(pin.isFinishing());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
    }

    @Test
    public void theFingerprintLockWithoutAFingerprintServiceOffersThePin() {
        new LockStorage(app).setPin(app, "1234");
        new LockPreferences(app).setLockType(2);
        // Lock type 2 is the fingerprint lock. With the fingerprint service unavailable, tapping
        // the fingerprint control must still leave the PIN keys working.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        PinLock pin = open(PinLock.class, new Intent(app, PinLock.class).putExtra("key", "0").putExtra("pkg", CAMERA));
        pin.findViewById(R.id.finger_pinLock).performClick();
        type(pin, "1234");
        assertTrue(pin.isFinishing());
    }

    @Test
    public void aPatternPassingAnUsedDotIsReadAsDrawn() {
        // Going from dot 1 to dot 0 and then to dot 2 crosses dot 1 again, yet the pattern is read
        // as drawn, "2135", with nothing skipped or added.
        new LockPreferences(app).setPattern("2135");
        PasswordActivity ask = open(PasswordActivity.class, new Intent(app, PasswordActivity.class).putExtra("key", "4").putExtra("pkg", CAMERA));
        draw(ask, 1, 0, 2, 4);
        assertTrue(ask.isFinishing());
    }

    @Test
    public void theFirstHintAfterAnEditStartsEmpty() {
        LockPreferences prefs = new LockPreferences(app);
        prefs.setQuestion("Pet name");
        prefs.setAnswer("Rex");
        // Key "2" opens SetHint as an edit labelled Save. Opened without a key, it starts empty
        // with Submit even though a question is saved.
        SetHint edit = open(SetHint.class, new Intent(app, SetHint.class).putExtra("key", "2"));
        assertEquals("Save", ((Button) edit.findViewById(R.id.submit)).getText().toString());
        SetHint first = open(SetHint.class, new Intent(app, SetHint.class));
        assertEquals("", ((EditText) first.findViewById(R.id.hintqn)).getText().toString());
        assertEquals("Submit", ((Button) first.findViewById(R.id.submit)).getText().toString());
    }
}
