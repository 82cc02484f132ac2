// A replacement for the holder-driven animation contract of the item animator (SlideItemAnimator): a holder that
// implements it prepares and plays its own add and remove animations and reports their end to the listener.
package lib.recyclerview.item.animators.holder;

import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;

public interface SwipeRemovalAgent {

    void preAnimateAdd(RecyclerView.ViewHolder holder);

    void preAnimateRemove(RecyclerView.ViewHolder holder);

    void animateAdd(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);

    void animateRemove(RecyclerView.ViewHolder holder, ViewPropertyAnimatorListener listener);
}
