/*
 * Transient launch screen for a home-screen shortcut. It centres a spinning image on the tapped
 * icon, using the intent's source bounds, and after about three seconds opens RocketActivity with
 * "isShortCut" set. initPosition places the animation layout and then calls play, which starts a
 * zoom-in and an endless rotation. onResume starts ShortcutDelayTask, whose posted runnable
 * finishes this screen and launches the next one. Pausing or pressing back cancels the animation
 * and finishes the activity.
 */
package com.drabeno.superphonecleaner.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.rocketanimation.RocketActivity;

public class ShortcutActivity extends AppCompatActivity {

    private FrameLayout animLayout;
    private ImageView animImage;
    private RelativeLayout parentLayout;
    public static String shortcutTag;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shortcut_activity);
        parentLayout = (RelativeLayout) findViewById(R.id.parentLayout);
        initPosition();
    }

    private void initPosition() {

        // Bounds of the view that launched the intent, such as a launcher icon. They may be null,
        // and then the layout keeps its position from the XML.
        Rect rect = getIntent().getSourceBounds();
        System.out.println("clickPosition" + rect);

        animLayout = (FrameLayout) findViewById(R.id.anim_layout);
        if (rect != null) {

            // Centre of the tapped icon, with y raised by the shortcut_dpi dimension. For example,
            // left 100 and width 200 give x = 200.
            int x = rect.left + rect.width() / 2;
            int deviation = (int) getResources().getDimension(R.dimen.shortcut_dpi);
            int y = rect.top + rect.height() / 2 - deviation;

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animLayout.getLayoutParams();
            // Subtracting half the layout's size puts the layout's centre on (x, y). This relies
            // on width and height in the layout params being actual pixel sizes.
            layoutParams.leftMargin = x - layoutParams.width / 2;
            layoutParams.topMargin = y - layoutParams.height / 2;
            animLayout.setLayoutParams(layoutParams);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            int dpi = (int) (dm.density * DisplayMetrics.DENSITY_DEFAULT);
            System.out.println("ShortcutActivity.initUi dpi " + dpi + " " + deviation + " offset");
        }

        play();
    }

    private void play() {
        animLayout.setVisibility(View.VISIBLE);
        animImage = (ImageView) findViewById(R.id.anim_image);
        animImage.setVisibility(View.VISIBLE);

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.zoomin);
        animImage.startAnimation(animation);

        // The runnable passes itself as the end action, so each 360-degree, 500 ms linear turn
        // starts the next one. The spin continues until animate().cancel() is called.
        final Runnable rotateRunnable = new Runnable() {
            @Override
            public void run() {
                // withEndAction exists only from Jelly Bean on. Older versions get the zoom-in
                // only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    animImage.animate().rotationBy(360.F).withEndAction(this).setDuration(500).setInterpolator(new LinearInterpolator()).start();
                }
            }
        };

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animImage.animate().rotationBy(360.F).withEndAction(rotateRunnable).setDuration(500).setInterpolator(new LinearInterpolator()).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        animImage.clearAnimation();
        // The delay task is started on every resume, not only on first launch.
        new ShortcutDelayTask().execute();

    }

    @Override
    protected void onPause() {
        super.onPause();
        animImage.clearAnimation();
        animImage.animate().cancel();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        animImage.clearAnimation();
        animImage.animate().cancel();
        finish();
    }

    /**
     * doInBackground does no work. onPostExecute, on the UI thread, posts the hand-off to
     * RocketActivity to run 3000 ms later.
     */
    private class ShortcutDelayTask extends AsyncTask<Void, Void, Void> {

        private long startTime;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            startTime = System.currentTimeMillis();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // Cancels the endless rotation, finishes this activity, then starts
                    // RocketActivity with "isShortCut" set to true.
                    animImage.animate().cancel();
                    finish();
                    Intent rocketIntent = new Intent(ShortcutActivity.this, RocketActivity.class);
                    rocketIntent.putExtra("isShortCut", true);
                    startActivity(rocketIntent);
                }
            };
            handler.postDelayed(runnable, 3000);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }


}
