/*
 * A custom view that draws a percentage as an orange arc over a grey ring. setProgress clamps the
 * value, tells the listener at once and asks for a redraw, and onDraw turns progress into a sweep
 * angle. setRoundedEdges changes the stroke cap of both paints together, so the track and the arc
 * stay alike.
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
 * A round gauge: a grey track with the progress (0 to 100) drawn over it as an arc, starting at
 * the top and going clockwise. Every setProgress tells the listener.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {
        /**
         * fromUser is always false here, since progress only changes through setProgress.
         */
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);
    }

    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private int progress;
    private OnSeekArcChangeListener listener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float width = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(Color.parseColor("#CFD8DC"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setColor(Color.parseColor("#FF6F00"));
    }

    public void setProgress(int value) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0. The listener gets the clamped
        // value even when it equals the old one.
        progress = Math.max(0, Math.min(MAX, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, false);
        }
        invalidate();
    }

    public void setRoundedEdges(boolean rounded) {
        Paint.Cap cap = rounded ? Paint.Cap.ROUND : Paint.Cap.BUTT;
        trackPaint.setStrokeCap(cap);
        progressPaint.setStrokeCap(cap);
        invalidate();
    }

    /**
     * The arc shows a value and is not dragged (a tap is a plain click), so there is no touch
     * seeking for this flag to limit.
     */
    public void setTouchInSide(boolean touchInside) {
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke width keeps the stroke inside the view; the left padding is applied to
        // all four sides.
        float inset = trackPaint.getStrokeWidth() / 2 + getPaddingLeft();
        arcRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcRect, 0, 360, false, trackPaint);
        // The sweep is in float: progress 25 gives 360 * 25 / 100 = 90 degrees, a quarter turn
        // from 12 o'clock.
        canvas.drawArc(arcRect, -90, 360f * progress / MAX, false, progressPaint);
    }
}
