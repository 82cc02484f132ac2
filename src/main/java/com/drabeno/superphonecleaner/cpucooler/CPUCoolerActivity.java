/*
 * Runs a timed scanning animation under an ad banner and then hands off to CPUKillActivity.
 * onCreate sets up the toolbar and views and, 500 ms later, starts startLineAnimation on the
 * up-down line image. That method chains animations through end listeners: each end raises a
 * shared counter and asks checkCycleComplete whether to go on. The target count is drawn once per
 * instance from cycleOptions. When the counter reaches it, this screen finishes, the next one
 * starts, and the chain stops.
 */
package com.drabeno.superphonecleaner.cpucooler;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;

import java.util.Random;

public class CPUCoolerActivity extends AppCompatActivity {

    private ImageView lineImage;
    private ImageView upDownLineImage;
    private LinearLayout adsBannerLayout;

    private int loopIndex = 1;

    /**
     * Possible step counts before leaving. Every entry is 4 or 5, so the screen closes after the
     * fourth or fifth animation end, never later.
     */
    private int[] cycleOptions = { 4, 5, 5, 4, 4, 5 };
    /**
     * Picked once when the instance is built, so the target stays fixed for the whole chain.
     * Example: nextInt(6) returning 2 selects cycleOptions[2], which is 5.
     */
    private final int chosenCycleIndex = new Random().nextInt(cycleOptions.length);


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpucooler_activity);

        // Ad banner
        this.adsBannerLayout = (LinearLayout) findViewById(R.id.adsBannerCPU);
        AdBannerLoader bannerLoader = new AdBannerLoader();
        adsBannerLayout.addView(bannerLoader.getBannerView(this));

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitle(getResources().getString(R.string.cpu_cooler));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.deep_white));
        lineImage = (ImageView)findViewById(R.id.line);
        upDownLineImage = (ImageView)findViewById(R.id.updownLine);

        // The Handler binds to the main thread's looper because onCreate runs there, so the chain
        // starts on the UI thread half a second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startLineAnimation(upDownLineImage);
            }
        }, 500);
    }



    private void startLineAnimation(final ImageView imageView) {
        // A one-element array lets the anonymous listeners below share and change one count, since
        // a captured local must be effectively final.
        final int[] counter = {0};
        final Animation  animFirst = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animate1);
        final Animation animSecond = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animate2);
        final Animation animThird = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animation3);
        final Animation animFourth = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animation4);
        final Animation animFifth = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animation5);
        final Animation animLast = AnimationUtils.loadAnimation(CPUCoolerActivity.this,
                R.anim.cpu_animation6);


        imageView.setVisibility(View.VISIBLE);

        animFirst.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                counter[0] = counter[0] +1;
                // The next animation starts only while the target is not yet reached. Once
                // checkCycleComplete returns true, it has already finished the activity.
                if (!checkCycleComplete(counter[0])) {
                        imageView.startAnimation(animSecond);
                }
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });
        animSecond.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                counter[0] = counter[0] +1;
                if (!checkCycleComplete(counter[0])) {
                    imageView.startAnimation(animThird);
                }

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        animThird.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                counter[0] = counter[0] +1;
                if (!checkCycleComplete(counter[0])) {
                    imageView.startAnimation(animFourth);
                }

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        animFourth.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                counter[0] = counter[0] +1;
                // With a target of 4 the chain ends here: this end makes the count 4, and
                // animFifth is never started.
                if (!checkCycleComplete(counter[0])) {
                    imageView.startAnimation(animFifth);
                }

            }

            @Override
            public void onAnimationRepeat(Animation anim) {

            }
        });
        animFifth.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // With a target of 5 the chain ends here, so animLast is not started.
                counter[0] = counter[0] +1;
                if (!checkCycleComplete(counter[0])) {
                    imageView.startAnimation(animLast);
                }
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }
        });

        // Starts the chain. Every later step is started from the previous animation's end
        // listener.
        imageView.startAnimation(animFirst);
    }


    /**
     * Returns true once count equals the chosen option. It then finishes this screen and
     * opens CPUKillActivity. The check is for equality, so each count must be checked in order,
     * one per animation end.
     */
    private boolean checkCycleComplete(int count) {
        System.out.println("0519 here is count_cyle "+count +" "+cycleOptions[chosenCycleIndex]);
        // Example: with a target of 5, counts 1 to 4 return false and the fifth end returns true.
        if (count == cycleOptions[chosenCycleIndex]) {
            // Finishing before starting CPUKillActivity takes this screen off the back stack, so
            // Back from the next screen does not return here.
            this.finish();
            Intent intent = new Intent(CPUCoolerActivity.this,CPUKillActivity.class);
            startActivity(intent);
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
