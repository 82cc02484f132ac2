/*
 * Shows a full-screen prompt with a disabled switch that the code flips on and off, and an
 * optional title taken from the "_permission_title" extra. onResume starts a one-second timer. Its
 * task hops to the main thread through a Handler and flips the switch, shaking the hand image each
 * time the switch turns on. onPause and onDestroy cancel that timer, and any touch closes the
 * screen.
 */
package com.drabeno.superphonecleaner.permissionpromp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import java.util.Timer;
import java.util.TimerTask;

public class PermissionActivity extends AppCompatActivity {
    private String title;
    private TextView titleView;
    SwitchCompat permissionSwitch;
    private Animation shakeAnimation;
    private ImageView handImage;
    private Timer timer;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permission_activity);
        // The window fills the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        permissionSwitch = (SwitchCompat) findViewById(R.id.permission_switch);
        titleView = (TextView) findViewById(R.id.permission_title);
        handImage = (ImageView) findViewById(R.id.handImage);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim);
        // Clicks are disabled so only the timer changes the switch state.
        permissionSwitch.setClickable(false);
        // getExtras() returns null when the intent carries no extras; the catch absorbs the
        // resulting exception and title stays null.
        try {
            Intent intent = getIntent();
            Bundle extras = intent.getExtras();
            title = extras.getString("_permission_title");
        } catch (Exception e) {
        }
        // With no extras, or a bundle without the key, title is null, and then the layout's own
        // text stays.
        if (title != null) {
            titleView.setText(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so each return to the screen builds a new Timer to replace the one
        // onPause cancelled, since a cancelled Timer cannot be rescheduled.
        startBlinking();
    }

    private void startBlinking() {
        long delay = 0;
        long period = 1000;
        timer = new Timer();
        // Created here on the main thread, so the runnables it receives run where views may be
        // touched, unlike the Timer's own thread.
        handler = new Handler();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // One flip per second means a full off-on cycle takes two seconds, and the
                        // shake plays only on the off-to-on step.
                        if (permissionSwitch.isChecked()) {
                            permissionSwitch.setChecked(false);
                        } else if (!permissionSwitch.isChecked()) {
                            permissionSwitch.setChecked(true);
                            handImage.startAnimation(shakeAnimation);
                        }
                    }
                });

            }
        };
        timer.schedule(task, delay, period);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Stops the blinking while the screen is hidden; onDestroy cancelling again is
            // harmless because repeat cancels on a Timer have no effect.
            timer.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            timer.cancel();
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch on the activity dismisses it and is reported as consumed.
        finish();
        return true;
    }
}
