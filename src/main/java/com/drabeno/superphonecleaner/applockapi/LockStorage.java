/*
 * Holds the lock's retry and length limits, a set of file paths under a hidden folder on external
 * storage, and accessors for the PIN and a few state flags kept in private SharedPreferences. Each
 * accessor reopens its preferences file from the Context it is given and keeps the handle in a
 * field, which later calls overwrite. getPin returns "NA" when no PIN is stored, and
 * AppListAdapter treats that value, ignoring case, as having no PIN yet.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

public class LockStorage {
    public static int pinRetryLimit = 5;

    public static int patternRetryLimit = 5;


    public static int pinMaxLength = 10;
    public static int patternMinLength = 10;
    /**
     * All paths are built once, when the class loads, from the external storage directory at that
     * moment.
     */
    public static String tempDir = Environment.getExternalStorageDirectory()
            .getPath() + "/.Temp/";
    public static String primaryDir = Environment.getExternalStorageDirectory()
            .getPath() + "/.Temp/.pr";
    public static String secondaryDir = Environment
            .getExternalStorageDirectory().getPath() + "/.Temp/.se";
    public static String settingsDir = Environment
            .getExternalStorageDirectory().getPath() + "/.Temp/.or";
    /**
     * These are paths only; no method in this class reads or writes the files.
     */
    public static String primaryPinFile = primaryDir + "/primary_pin";
    public static String primaryPatternFile = primaryDir + "/primary_pattern";
    public static String primaryGvFile = primaryDir + "/primary_gv";
    public static String primaryHintQnFile = primaryDir + "/primary_hint_qn";
    public static String primaryHintAnsFile = primaryDir + "/primary_hint_ans";
    public static String primaryEmailFile = primaryDir + "/primary_email";
    public static String secondaryPinFile = secondaryDir + "/secondary_pin";
    public static String secondaryPatternFile = secondaryDir
            + "/secondary_pattern";
    public static String userAutoLockTimeFile = settingsDir
            + "/user_auto_lock_time";
    public static String lastLockedTimeFile = settingsDir
            + "/last_locked_time";
    public static String userActivateFile = settingsDir + "/user_activate";
    public static String passwordVibratorFile = settingsDir
            + "/password_vibrator";
    public static String advIsSettingLockFile = settingsDir
            + "/adv_is_setting_lock";

    public static String advIsStealthModeFile = settingsDir + "/adv_is_stealth_mode";

    public static String advIsComProtFile = settingsDir + "/adv_is_com_prot";

    public static String advAdvIsDdFile = settingsDir + "/adv_adv_is_dd";

    public static String doubleDoorFile = settingsDir + "/double_door";

    public static String userDefaultLockFile = settingsDir + "/user_default_lock";

    public static String userLoginSuccessFile = settingsDir + "/user_login_succesfully";

    public static String userBreakInPathFile = settingsDir + "/user_break_in_path";

    public static String firstTimerFile = settingsDir + "/FIRSTTIMER";
    static String purchaseAppsLockFile = settingsDir + "/purchase_apps_lock";

    public static String purchaseLockLockFile = settingsDir + "/purchase_lock_lock";

    public static String purchaseModeLockFile = settingsDir + "/purchase_mode_lock";

    public static String purchaseGalleryLockFile = settingsDir + "/purchase_gallery_lock";

    public static String appSharedFile = settingsDir + "/app_shared";
    public static String normalPurchasedFile = settingsDir + "/normal_purchased";

    public static String installationPurchasedFile = settingsDir + "/installation_purchased";
    private static final String dummyFile = tempDir + "/DUMY_FILE_NAME";
    /**
     * Each accessor reassigns its field on every call, and no method here reads a field without
     * first setting it.
     */
    public SharedPreferences pinPrefs;
    SharedPreferences activePrefs;
    SharedPreferences stealthPrefs;
    SharedPreferences runningPrefs;
    Context appContext;

    public LockStorage(Context context) {
        appContext = context;
    }


    public void setActive(Context appContext, boolean active) {
        activePrefs = appContext.getSharedPreferences("active",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = activePrefs.edit();
        editor.putBoolean("active", active);
        editor.commit();

    }

    /**
     * The flags active, adv_stealth and app_running_state all default to false. Only active has a
     * setter in this class.
     */
    public boolean isActive(Context appContext) {
        activePrefs = appContext.getSharedPreferences("active",
                Context.MODE_PRIVATE);

        return activePrefs.getBoolean("active", false);

    }

    /**
     * ScreenCallReceiver requires this to be true before it cancels a call to the secret code.
     */
    public boolean isAdvStealth(Context appContext) {
        stealthPrefs = appContext.getSharedPreferences("adv_stealth",
                Context.MODE_PRIVATE);

        return stealthPrefs.getBoolean("adv_stealth", false);

    }

    public boolean isAppRunning(Context appContext) {
        runningPrefs = appContext.getSharedPreferences("app_running_state",
                Context.MODE_PRIVATE);

        return runningPrefs.getBoolean("app_running_state", false);

    }

    /**
     * Stored under the file and key "pin". Storing "NA" in any case makes AppListAdapter treat the
     * PIN as unset again.
     */
    public void setPin(Context appContext, String pin) {
        pinPrefs = appContext.getSharedPreferences("pin",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = pinPrefs.edit();
        editor.putString("pin", pin);
        editor.commit();

    }

    public String getPin(Context appContext) {
        pinPrefs = appContext.getSharedPreferences("pin",
                Context.MODE_PRIVATE);

        return pinPrefs.getString("pin", "NA");

    }

}
