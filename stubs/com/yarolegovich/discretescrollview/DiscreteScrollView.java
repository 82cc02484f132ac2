// A replacement for the discrete (one item at a time) horizontal picker: addOnItemChangedListener adds a
// listener told the current item and its holder whenever it settles (also the first time), addScrollListener
// adds a listener told, while scrolling, how far (0..1) the current item has moved towards its neighbour, with
// both holders. Items snap to the centre.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T holder, int position);
    }

    public interface ScrollListener<T extends ViewHolder> {
        void updateOverlays(float positionOffset, T current, T next);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnItemChangedListener> itemListeners = new ArrayList<>();
    private final List<ScrollListener> scrollListeners = new ArrayList<>();
    private int currentItem = NO_POSITION;
    private boolean reported;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub builds its own horizontal LinearLayoutManager and does not override
        // setLayoutManager, so a later call would replace it; DiscreteScrollView in the library
        // uses a layout manager of its own and rejects any other set from outside.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        itemListeners.add(listener);
    }

    public void addScrollListener(ScrollListener listener) {
        scrollListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        reported = false;
        super.scrollToPosition(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!reported && getChildCount() > 0) {
            reported = true;
            post(new Runnable() {
                @Override
                public void run() {
                    settle();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            settle();
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        View centre = snapHelper.findSnapView(getLayoutManager());
        ViewHolder current = findViewHolderForAdapterPosition(currentItem);
        if (centre == null || current == null || current.itemView.getWidth() == 0) {
            return;
        }
        float offset = (getWidth() / 2f - (current.itemView.getLeft() + current.itemView.getRight()) / 2f)
                / current.itemView.getWidth();
        ViewHolder next = findViewHolderForAdapterPosition(currentItem + (offset > 0 ? 1 : -1));
        if (next != null) {
            for (ScrollListener listener : scrollListeners) {
                listener.updateOverlays(Math.min(1f, Math.abs(offset)), current, next);
            }
        }
    }

    /** Centres the item nearest the middle and reports it as the current item. */
    private void settle() {
        View centre = snapHelper.findSnapView(getLayoutManager());
        if (centre == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(getLayoutManager(), centre);
        if (distance != null && distance[0] != 0) {
            smoothScrollBy(distance[0], 0);
            return;
        }
        currentItem = getChildAdapterPosition(centre);
        for (OnItemChangedListener listener : itemListeners) {
            listener.onCurrentItemChanged(getChildViewHolder(centre), currentItem);
        }
    }
}
