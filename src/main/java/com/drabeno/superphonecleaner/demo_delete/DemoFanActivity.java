/*
 * Shows the demo layout and, as soon as it is inflated, slides its rocket image upward with one
 * ObjectAnimator.
 */
package com.drabeno.superphonecleaner.demo_delete;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;

public class DemoFanActivity extends AppCompatActivity {
    private ImageView rocketView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demofan);

        // animateRocket reads this field, so the lookup has to come before the animation starts.
        rocketView = (ImageView)findViewById(R.id.rocket);
        animateRocket();
    }



    public void animateRocket()
    {
        // The view moves from 100 to -1400 pixels on Y, a 1500-pixel climb. The interpolator first
        // pulls back below the start, then overshoots past the end before settling.
        ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(rocketView,
                "translationY",  100, -1400f);
        bounceAnim.setInterpolator(new AnticipateOvershootInterpolator());
        // One repeat means two runs of 8000 ms each, 16 seconds in all. In the default restart
        // mode, the second run jumps back to 100 before climbing again.
        bounceAnim.setRepeatCount(1);
        bounceAnim.setDuration(8000);
        bounceAnim.start();

    }


}
