/*
 * Supplies the rocket launch for the base screen: dust particles are emitted from the rocket view
 * while the rocket moves up one full screen height. About 450 ms after the climb ends, the
 * activity closes itself.
 */
package com.drabeno.superphonecleaner.rocketanimation;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.animation.AccelerateInterpolator;

import com.particles.core.ParticleSystem;
import com.drabeno.superphonecleaner.R;

public class RocketActivity extends BaseAnimationActivity {

    @Override
    protected void startRocketAnimation() {

        // Emits dust particles from the rocket view for the length of the launch.
        new ParticleSystem(this,80,R.drawable.dust,2500)
        .setSpeedRange(0.2f,1.0f)
        .emit(findViewById(R.id.rocket), 100);

        // Goes from 0 to -screenHeight, which moves the rocket up by the height recorded in
        // onResume.
        ValueAnimator anim = ValueAnimator.ofFloat(0, -screenHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                rocketView.setTranslationY(value);
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Delayed so the rocket has left the screen briefly before the activity closes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },450);
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });

        // With factor 3 the progress follows t^6, so it starts slowly. Halfway through the 5000 ms
        // (t = 0.5), the rocket has covered only about 1.6% of the distance, and most of the climb
        // happens near the end.
        anim.setInterpolator(new AccelerateInterpolator(3f));
        anim.setDuration(5000);
        anim.start();

    }
}
