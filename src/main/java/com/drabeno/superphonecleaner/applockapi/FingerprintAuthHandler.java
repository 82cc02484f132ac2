/*
 * Runs a fingerprint check on Android M and later and acts on the result for the activity it was
 * built with. startAuthentication records an action string and starts the sensor. On success, an
 * action of "0" closes the activity, records the exit time and calls the UnlockListener; any other
 * action closes the activity and opens AppLockActivity. A failed match shows an error icon with a
 * wobble animation, while errors and help messages are only printed.
 */
package com.drabeno.superphonecleaner.applockapi;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.support.v4.app.ActivityCompat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthHandler extends FingerprintManager.AuthenticationCallback {


    UnlockListener unlockListener;
    private Context context;
    private LockPreferences lockPrefs;
    private String pendingAction;

    public FingerprintAuthHandler(Context context) {
        this.context = context;
        lockPrefs = new LockPreferences(this.context);
    }

    public void startAuthentication(FingerprintManager fingerprintManager,
                                    FingerprintManager.CryptoObject cryptoObject,
                                    String action,
                                    UnlockListener listener) {
        CancellationSignal cancellationSignal = new CancellationSignal();
        pendingAction = action;
        // If USE_FINGERPRINT has not been granted, it returns before authenticating and leaves
        // unlockListener as it was.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0 /* flags */, this, null);
        unlockListener = listener;
    }


    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        logFingerprint("Fingerprint Authentication error\n" + errString);
    }


    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        logFingerprint("Fingerprint Authentication help\n" + helpString);
    }


    public void onAuthenticationFailed() {
        logFingerprint("Fingerprint Authentication failed.");
        // context must be an Activity whose layout contains R.id.fingerprint.
        ImageView icon = (ImageView) ((Activity) context).findViewById(R.id.fingerprint);
        icon.setImageResource(R.drawable.error);
        Animation animation = AnimationUtils.loadAnimation(context,
                R.anim.wobble);
        animation.reset();
        // setFillAfter keeps the wobble's final transform on the icon after the animation ends.
        animation.setFillAfter(true);
        icon.startAnimation(animation);
    }


    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {
        // pendingAction is compared ignoring case. Any value other than "0" takes the second
        // branch.
        if (pendingAction.equalsIgnoreCase("0")) {

            ((Activity) context).finish();
            recordLockTime();
            unlockListener.onUnlocked();
        } else {
            ((Activity) context).finish();
            Intent mainIntent = new Intent(context, AppLockActivity.class);
            context.startActivity(mainIntent);
        }

    }


    private void logFingerprint(String message) {
        System.out.println("here is the fingerprint data " + message);
    }


    /**
     * Acts on the stored exit-time option: 6 sets screen status to false, 1 to 5 store the current
     * wall-clock time in milliseconds, and 0 or any other value changes nothing.
     */
    private void recordLockTime() {

        if (lockPrefs.getExitTime() == 6) {
            lockPrefs.setScreenStatus(false);
        } else if (lockPrefs.getExitTime() == 5
                || lockPrefs.getExitTime() == 4
                || lockPrefs.getExitTime() == 3
                || lockPrefs.getExitTime() == 2
                || lockPrefs.getExitTime() == 1) {
            lockPrefs.setExitTimeMillis(System.currentTimeMillis());
        } else if (lockPrefs.getExitTime() == 0) {
        }

    }


    /**
     * Called only for the "0" action, after the activity has been finished and the time recorded.
     */
    public interface UnlockListener {
        public void onUnlocked();
    }

}
