/*
 * Draws a horizontal divider drawable under every visible RecyclerView child, after the children
 * themselves are drawn. The line starts at the parent's left padding plus a fixed gap and ends at
 * the right padding edge. No item offsets are set, so no space is reserved and the line is painted
 * over whatever lies just below each child.
 */
package com.drabeno.superphonecleaner.noticleaner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabeno.superphonecleaner.R;

public class NotificationDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int gap;

    public NotificationDividerDecoration(Context context) {
        // Left inset in pixels, added to the parent's left padding.
        gap = context.getResources().getDimensionPixelSize(R.dimen.notification_cleaner_divider_gap);
        mDivider = context.getResources().getDrawable(R.drawable.junknotificaion_line_divider);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft() + gap;
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child bottom of 200, bottomMargin 0 and an intrinsic height of 2 give
            // bounds from top 200 to bottom 202; the last visible child also gets a line.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
