/*
 * A custom view that draws a faint full ring and a 90-degree white arc whose start moves with
 * angle. spin advances angle and asks for a redraw through postInvalidate, which works off the UI
 * thread. onDraw reads the volatile field.
 */
package com.drabeno.superphonecleaner.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring with a turning arc. Each spin() turns the arc by one degree; it may be called from any
 * thread.
 */
public class ProgressWheel extends View {
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private volatile int angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 6 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(0x55FFFFFF);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.WHITE);
    }

    public void spin() {
        // Wraps at 360, so after 359 the arc starts again from the top.
        angle = (angle + 1) % 360;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = barPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // Subtracting 90 moves the start from the canvas's zero at 3 o'clock to 12 o'clock when
        // angle is 0.
        canvas.drawArc(bounds, angle - 90, 90, false, barPaint);
    }
}
