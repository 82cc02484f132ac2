/*
 * Adds spacing around grid cells so that every column gets the same total horizontal offset. With
 * includeEdge, each cell gets spacing·(spanCount+1)/spanCount across its left and right, plus top
 * spacing on the first row and bottom spacing everywhere. Without it, each cell gets
 * spacing·(spanCount−1)/spanCount and top spacing from the second row on.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // For example, spanCount 3 and spacing 30 give columns left/right of 30/10, 20/20 and
            // 10/30. Each totals 40, and adjacent gaps add to 30. Integer division can round when
            // spacing doesn't divide evenly.
            outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                outRect.top = spacing;
            }
            outRect.bottom = spacing; // item bottom
        } else {
            // With the same numbers this gives 0/20, 10/10 and 20/0, so the outer edges get no
            // offset.
            outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                outRect.top = spacing; // item top
            }
        }
    }
}
