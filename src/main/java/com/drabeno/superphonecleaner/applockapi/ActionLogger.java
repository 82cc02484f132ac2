/*
 * Chooses the lock screen class from screen and the stored lock type, changes the key where
 * PasswordActivity needs it, and starts the screen in a new task. For example, screen 0 with lock
 * type 1 becomes screen 2 (PasswordActivity), and key "0" is sent as "4".
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the lock screen. key: "0" unlock a locked app, "2" verify and close, "3" set a new PIN or
 * pattern, "10" verify and open AppLockActivity. screen: 0 by the stored lock type (1 = pattern,
 * else PIN, which shows the fingerprint panel itself), 1 PinLock, 2 PasswordActivity.
 */
public class ActionLogger {

    public static void showPasswordPage(Context context, String pkg, String key, int screen) {
        if (screen == 0) {
            screen = new LockPreferences(context).getLockType() == 1 ? 2 : 1;
        }
        Intent lockScreen;
        if (screen == 2) {
            lockScreen = new Intent(context, PasswordActivity.class);
            // PasswordActivity unlocks an app in status 4, as PinLock's hand-off sends it.
            if (key.equals("0")) {
                key = "4";
            }
        } else {
            lockScreen = new Intent(context, PinLock.class);
        }
        lockScreen.putExtra("key", key);
        lockScreen.putExtra("pkg", pkg);
        // NEW_TASK lets a Context that is not an Activity start the screen. The lock screen gets
        // its own task, kept out of recents.
        lockScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(lockScreen);
    }
}
