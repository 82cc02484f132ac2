/*
 * Base screen for the rocket animation that subclasses drive through startRocketAnimation.
 * onCreate inflates the layout and schedules the rocket and the looping clouds 850 ms later.
 * onResume records the screen height the subclass uses, then starts a chained star sequence 900 ms
 * later: a blue star, then 450 ms after it ends a yellow star. onDestroy drops a pending start and
 * cancels the endless cloud loop.
 */
package com.drabeno.superphonecleaner.rocketanimation;

import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AnimationHelper;
import com.drabeno.superphonecleaner.util.MemoryUtils;

import effects.animator.ChildViewAnimator;

public abstract class BaseAnimationActivity extends AppCompatActivity {
    protected View rocketView;
    protected float screenHeight;
    private ChildViewAnimator childViewAnimator;// not used
    protected AnimationHelper helper;
    public boolean isShortcut;
    /**
     * Static, so the value is shared by all instances and overwritten by each onCreate.
     */
    protected static String deviceInfo ;
    private RelativeLayout container;
    private Rect bounds = new Rect();
    /**
     * Held in a field so onDestroy can remove the delayed rocket and cloud start posted on it.
     */
    private Handler startHandler = new Handler();
    /**
     * Kept because the cloud animator repeats forever and must be cancelled from onDestroy.
     */
    private ValueAnimator cloudAnimator;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rocket_activity);
        helper = new AnimationHelper();
        // Without extras isShortcut stays false.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            isShortcut = extras.getBoolean("isShortCut");
        }

        deviceInfo = MemoryUtils.getDeviceInfo(this);
        childViewAnimator = ChildViewAnimator.create(this);

        rocketView = findViewById(R.id.rocket);
        container = findViewById(R.id.container);
        // By the time this runs, onResume has normally set screenHeight, which the subclass
        // animation reads.
        startHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startRocketAnimation();//abstract
                startCloudAnimation();
            }
        },850);


        Display display = this.getWindowManager().getDefaultDisplay();
        // Fills bounds with the display size in pixels.
        display.getRectSize(bounds);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Set on every resume, before the delayed startRocketAnimation normally runs.
        screenHeight = metrics.heightPixels;// get screen height and pass to subclass rocketactivity

        // Posted on a new Handler each time, so every return to the screen replays the star
        // sequence 900 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startStarAnimation();
            }
        },900);

    }

    /**
     *  clouds animation
     */
    private void startCloudAnimation() {

        final ImageView cloud1 = findViewById(R.id.clouds1);
        final ImageView cloud2 = findViewById(R.id.clouds2);


        // Runs -1 to 0 over 3000 ms and repeats with no end. Each frame places cloud1 at
        // height*percent and cloud2 one height below it, so the two tile. With height 400 at
        // percent -0.5, cloud1 sits at -200 and cloud2 at 200. At 0, cloud1 is at 0, which matches
        // the start of the next loop with cloud2 there.
        ValueAnimator anim = ValueAnimator.ofFloat(-1f, 0f);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(3000);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                // Read on every frame, so it follows layout. Before layout it is 0 and the clouds
                // stay put.
                float height = cloud1.getHeight();
                float translationY = height * percent;
                cloud1.setTranslationY(translationY);
                cloud2.setTranslationY(translationY + height);

            }
        });
        cloudAnimator = anim;
        anim.start();
    }




    /**
     * start star animation(blue star)
     */
    private void startStarAnimation() {
        final ImageView blueStar1 = findViewById(R.id.bluestar);
        Animation star1Animation = AnimationUtils.loadAnimation(this, R.anim.ltr_star);

        blueStar1.setVisibility(View.VISIBLE);
        blueStar1.startAnimation(star1Animation);
        // Setting the listener after startAnimation still works, because the end callback comes
        // later on the UI thread.
        star1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding the blue star here keeps its last frame from staying on screen before the
                // yellow star starts.
                blueStar1.setVisibility(View.GONE);

                // yellow star animation similar below
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startYellowStarAnimation();
                    }
                },450);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * start yellow stars
     */



    private void startYellowStarAnimation() {
        final ImageView yellowStar1 =findViewById(R.id.yellowstar);
        Animation yellowStar1Animation = AnimationUtils.loadAnimation(this, R.anim.rtl_star);

        yellowStar1.setVisibility(View.VISIBLE);
        yellowStar1.startAnimation(yellowStar1Animation);
        yellowStar1Animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The yellow star ends the star sequence; nothing is chained after it.
                yellowStar1.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    /**
     * abstract rocket animation { start rocket animation }
     */

    protected abstract void startRocketAnimation();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clouds repeat for ever: a start still pending is dropped and a running one cancelled.
        startHandler.removeCallbacksAndMessages(null);
        if (cloudAnimator != null) cloudAnimator.cancel();
    }




}
