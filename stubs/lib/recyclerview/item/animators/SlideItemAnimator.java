// A replacement for the item animator that lets a SwipeRemovalAgent holder play its own add and remove
// animations, and resets the holder's view (alpha, translation, scale) once each ends. Other holders, and all
// moves and changes, are animated as by DefaultItemAnimator.
package lib.recyclerview.item.animators;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import lib.recyclerview.item.animators.holder.SwipeRemovalAgent;

public class SlideItemAnimator extends DefaultItemAnimator {

    private final ArrayList<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> pendingAdds = new ArrayList<>();
    private final ArrayList<RecyclerView.ViewHolder> running = new ArrayList<>();

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SwipeRemovalAgent)) {
            return super.animateRemove(holder);
        }
        endAnimation(holder);
        ((SwipeRemovalAgent) holder).preAnimateRemove(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof SwipeRemovalAgent)) {
            return super.animateAdd(holder);
        }
        endAnimation(holder);
        ((SwipeRemovalAgent) holder).preAnimateAdd(holder);
        pendingAdds.add(holder);
        return true;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            running.add(holder);
            dispatchRemoveStarting(holder);
            ((SwipeRemovalAgent) holder).animateRemove(holder, new End(holder, true));
        }
        pendingRemovals.clear();
        for (RecyclerView.ViewHolder holder : pendingAdds) {
            running.add(holder);
            dispatchAddStarting(holder);
            ((SwipeRemovalAgent) holder).animateAdd(holder, new End(holder, false));
        }
        pendingAdds.clear();
        super.runPendingAnimations();
    }

    @Override
    public void endAnimation(RecyclerView.ViewHolder holder) {
        ViewCompat.animate(holder.itemView).cancel();
        if (pendingRemovals.remove(holder)) {
            reset(holder.itemView);
            dispatchRemoveFinished(holder);
        }
        if (pendingAdds.remove(holder)) {
            reset(holder.itemView);
            dispatchAddFinished(holder);
        }
        super.endAnimation(holder);
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdds)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            ViewCompat.animate(holder.itemView).cancel();
        }
        super.endAnimations();
    }

    @Override
    public boolean isRunning() {
        return super.isRunning() || !pendingRemovals.isEmpty() || !pendingAdds.isEmpty() || !running.isEmpty();
    }

    private static void reset(View view) {
        view.setAlpha(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    /** Ends one holder's own animation: resets its view and tells the RecyclerView. */
    private class End implements ViewPropertyAnimatorListener {
        private final RecyclerView.ViewHolder holder;
        private final boolean removal;

        End(RecyclerView.ViewHolder holder, boolean removal) {
            this.holder = holder;
            this.removal = removal;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            ViewCompat.animate(view).setListener(null);
            reset(view);
            if (!running.remove(holder)) {
                return;
            }
            if (removal) {
                dispatchRemoveFinished(holder);
            } else {
                dispatchAddFinished(holder);
            }
            if (!isRunning()) {
                dispatchAnimationsFinished();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
        }
    }
}
