/*
 * Plays a spinning fan on a title-less screen. The fan image first gets the medium rotation
 * animation, and when that one ends its listener swaps in the fast rotation. Both animations are
 * loaded from XML resources once, in onCreate.
 */
package com.drabeno.superphonecleaner.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.drabeno.superphonecleaner.R;

public class FanActivity extends AppCompatActivity
{
    private ImageView fanImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if the request
        // comes after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fanactivity);
        fanImage = (ImageView) findViewById(R.id.fan);
        // fast_anim is final so that the anonymous listener on med_anim can refer to it.
        final Animation fast_anim = AnimationUtils.loadAnimation(FanActivity.this, R.anim.fan_rotate_hi);
        final Animation med_anim = AnimationUtils.loadAnimation(FanActivity.this, R.anim.fan_rotate_med);

        // after the medium-speed rotation ends, switch to the fast one
        med_anim.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationEnd(Animation animation) {

                // The fast animation's listener has only empty callbacks, so nothing follows the
                // fast rotation from here.
                fast_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fanImage.setAnimation(fast_anim);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fanImage.setAnimation(med_anim);

    }
}
