// A replacement for the particle text view: startAnim() starts the animation, a ParticleAnimListener is told
// when it ends. Its text (android:text, textColor, textSize) is drawn as dots that fly
// in from all over the view and settle into the letters; then the text itself shows and the listener is told.
package me.wangyuwei.particleview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

public class ParticleView extends TextView {

    public interface ParticleAnimListener {
        void onAnimationEnd();
    }

    private static final int STEP = 4;

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float[] from;
    private float[] to;
    private float fraction;
    private boolean running;
    private ParticleAnimListener listener;

    public ParticleView(Context context) {
        this(context, null);
    }

    public ParticleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnParticleAnimListener(ParticleAnimListener listener) {
        this.listener = listener;
    }

    public void startAnim() {
        running = true;
        from = null;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2000);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = false;
                invalidate();
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running) {
            super.onDraw(canvas);
            return;
        }
        if (from == null && getWidth() > 0 && getHeight() > 0) {
            samplePoints();
        }
        if (from == null) {
            return;
        }
        dotPaint.setColor(getCurrentTextColor());
        for (int i = 0; i < to.length; i += 2) {
            canvas.drawCircle(from[i] + (to[i] - from[i]) * fraction,
                    from[i + 1] + (to[i + 1] - from[i + 1]) * fraction, STEP / 2f, dotPaint);
        }
    }

    /** Draws the text once off screen and takes a dot for every inked grid point, each with a random start. */
    private void samplePoints() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        super.onDraw(new Canvas(bitmap));
        ArrayList<Float> points = new ArrayList<>();
        for (int y = 0; y < bitmap.getHeight(); y += STEP) {
            for (int x = 0; x < bitmap.getWidth(); x += STEP) {
                if (Color.alpha(bitmap.getPixel(x, y)) > 128) {
                    points.add((float) x);
                    points.add((float) y);
                }
            }
        }
        bitmap.recycle();
        Random random = new Random();
        to = new float[points.size()];
        from = new float[points.size()];
        for (int i = 0; i < to.length; i += 2) {
            to[i] = points.get(i);
            to[i + 1] = points.get(i + 1);
            from[i] = random.nextFloat() * getWidth();
            from[i + 1] = random.nextFloat() * getHeight();
        }
    }
}
