/*
 * Gives every grid item the same pixel gap on all four sides. Neighbouring gaps add up, so with 10
 * the space between two items is 20 while the outer edge gets 10.
 */
package weltabex.appsbackup;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        outRect.bottom = spacing;
        outRect.left = spacing;
        outRect.right = spacing;
        outRect.top = spacing;
    }
}
