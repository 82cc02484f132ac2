// A replacement for the particle emitter (members as the code calls them). emit() sends copies of the drawable
// out of the emitter view's centre, each in a random direction at a speed in the range (px per ms), fading out
// over its time to live; at most maxParticles live at once. Particles are drawn over the activity's content and
// emission stops when the activity finishes or the emitter is no longer on screen.
package com.particles.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {

    private final Activity activity;
    private final int maxParticles;
    private final int drawableResId;
    private final long timeToLive;
    private final Random random = new Random();
    private final Handler handler = new Handler();
    private float minSpeed = 0.1f;
    private float maxSpeed = 0.1f;
    private int alive;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.drawableResId = drawableResId;
        this.timeToLive = timeToLive;
    }

    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public void emit(final View emitter, int particlesPerSecond) {
        final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        final long interval = Math.max(1, 1000 / particlesPerSecond);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || !emitter.getGlobalVisibleRect(new Rect())) {
                    return;
                }
                if (alive < maxParticles) {
                    addParticle(parent, emitter);
                }
                handler.postDelayed(this, interval);
            }
        });
    }

    private void addParticle(final ViewGroup parent, View emitter) {
        int[] at = new int[2];
        int[] origin = new int[2];
        emitter.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        final ImageView particle = new ImageView(activity);
        particle.setImageResource(drawableResId);
        parent.addView(particle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        particle.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        particle.setX(at[0] - origin[0] + emitter.getWidth() / 2f - particle.getMeasuredWidth() / 2f);
        particle.setY(at[1] - origin[1] + emitter.getHeight() / 2f - particle.getMeasuredHeight() / 2f);
        double angle = random.nextDouble() * 2 * Math.PI;
        float distance = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * timeToLive;
        alive++;
        particle.animate()
                .translationXBy((float) Math.cos(angle) * distance)
                .translationYBy((float) Math.sin(angle) * distance)
                .alpha(0f)
                .setDuration(timeToLive)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        alive--;
                        parent.removeView(particle);
                    }
                });
    }
}
