/*
 * Backed by the private preferences file "fcm_prefs". Each setter commits synchronously, so a read
 * right after a write sees the new value.
 */
package app.fcm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the push side's own state: the first-launch flag of the push splash and the last
 * registration token (kept on the device; nothing is sent anywhere).
 */
public class FcmSender {

    private SharedPreferences prefs;

    public FcmSender(Context context) {
        prefs = context.getSharedPreferences("fcm_prefs", Context.MODE_PRIVATE);
    }

    /** True until setFirstLaunch(false) is stored. */
    public boolean isFirstLaunch() {
        // The default true covers a fresh install where the key was never written.
        return prefs.getBoolean("first_launch", true);
    }

    public void setFirstLaunch(boolean value) {
        prefs.edit().putBoolean("first_launch", value).commit();
    }

    /** A null token (none issued) is kept as none. */
    public void updateToken(String token) {
        // Editor.putString with null removes the key, so the stored token is then absent.
        prefs.edit().putString("token", token).commit();
    }
}
