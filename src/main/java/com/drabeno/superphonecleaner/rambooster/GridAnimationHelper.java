/*
 * Plays a resource animation on the children of a GridView one after another, forward or backward,
 * by chaining: the end listener of each child's animation starts the same animation on the next
 * child. position is the shared cursor; maxCount bounds the forward walk and 0 ends the backward
 * one. attachGrid must supply the grid and the animation before a chain starts, and setPosition
 * picks the starting index. startViewAnimation works on its own: it plays a push-in on a single
 * view and hands the action name and hide-on-end flag to a RamAnimationListener. The activity
 * behind the weak context reference gets progress callbacks on the forward walk and the closing
 * action on the backward one.
 */
package com.drabeno.superphonecleaner.rambooster;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.activity.rambooster.RAMActivity;

import java.lang.ref.WeakReference;

public class GridAnimationHelper {
    /**
     * Upper bound for the forward chain; the chain goes on only while position is below it.
     */
    public int maxCount;
    private Animation progressAnim;
    private Animation zoomInAnim;
    private Animation newZoomInAnim;


    /**
     * Weak references do not keep the activity or grid reachable; get() returns null once either
     * has been collected.
     */
    private WeakReference<Context> contextRef;
    public WeakReference<GridView> gridRef;
    private int animResId;
    /**
     * Cursor shared by both chains: animateNextChild raises it and animateBackChild lowers it,
     * each before its animation runs.
     */
    private int position;
    private boolean isAnimating = false;

    public GridAnimationHelper(Context context) {
        contextRef = new WeakReference<Context>(context);
        progressAnim = AnimationUtils.loadAnimation(contextRef.get(), R.anim.progress_anim);
        zoomInAnim = AnimationUtils.loadAnimation(contextRef.get(), R.anim.zoomin);
        newZoomInAnim = AnimationUtils.loadAnimation(contextRef.get(), R.anim.new_zoomin);
    }

    public void setPosition(int pos) {
        position = pos;
    }

    /**
     * animateBackChild picks its next child here; with position 2 this returns child index 1.
     */
    public int getPreviousPosition() {
        return position - 1;
    }

    public void setMaxCount(int max) {
        maxCount = max;
    }

    public void setAnimResId(int animResId) {
        this.animResId = animResId;
    }

    /**
     * Both chain methods read gridRef and animResId, so this must run before either chain is
     * started.
     */
    public void attachGrid(GridView gv, int animResId) {
        gridRef = new WeakReference<GridView>(gv);
        this.animResId = animResId;
    }

    /**
     * A new instance on each call, so each view started through startViewAnimation gets its own
     * listener.
     */
    public Animation loadPushLeftInAnimation(){
        return AnimationUtils.loadAnimation(contextRef.get(), R.anim.opt_push_left_in);
    }

    public void startViewAnimation(View view, String action, boolean isEndAnimation) {
        System.out.println("123335  startViewvisible");
        // Made visible first so the push-in shows from its first frame.
        view.setVisibility(View.VISIBLE);
        Animation anim = loadPushLeftInAnimation();
        RamAnimationListener listener = new RamAnimationListener(contextRef.get());

        listener.setHideOnEnd(isEndAnimation);
        listener.setView(view);
        listener.setType(0);
        listener.setActionName(action);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    /**
     * position advances before the animation ends. On end, the chain moves to the child at the new
     * position while position < maxCount and reports it to the context when that is a
     * RAMActivity. A null view is never started, so the chain stops there.
     */
    public void animateNextChild(final View view) {
        // A fresh Animation per call, because its listener captures this call's view.
        final Animation a = AnimationUtils.loadAnimation(contextRef.get(), animResId);
        position++;
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("132 animation is started ");
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                System.out.println("132 animation is repeat ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                System.out.println("132 animation is end " + (position < maxCount));
                view.setVisibility(View.VISIBLE);
                System.out.println("<<<::Counter_out " + position);
                if (position < maxCount) {
                    System.out.println("<<<::Counter_if " + position);
                    // The nested call raises position before the activity is told. From position 0
                    // with maxCount 3, the activity receives 2 and then 3 while children 1 and 2
                    // are animated, and then the chain stops.
                    animateNextChild(gridRef.get().getChildAt(position));
                    // Only a RAMActivity context is notified; with any other context the chain
                    // still advances.
                    if (contextRef.get() instanceof RAMActivity) {
                        RAMActivity callbackContext = (RAMActivity) contextRef.get();
                        callbackContext.onRamLevelChanged(position);
                        callbackContext.refreshGrid(position);
                    }
                } else {
                    System.out.println("<<<::Counter_else " + position);
                }
            }
        });
        if (view != null)
            view.startAnimation(a);
    }

    /**
     * Decrements first, then hides each child on end and walks back until position reaches 0. It
     * then asks the context (a SaverFinishActivity or a SaverActivity) to close. Unlike
     * animateNextChild, view must not be null.
     */
    public void animateBackChild(final View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        position--;
        final Animation a = AnimationUtils.loadAnimation(contextRef.get(), animResId);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                System.out.println("132 animation is started " + position);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                System.out.println("132 animation is repeat ");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden only when its animation ends, after being shown at the start.
                view.setVisibility(View.INVISIBLE);
                if (position > 0) {
                    // From position 3, the first call lowers it to 2, and later calls animate
                    // children 1 and 0; when child 0 ends, position is 0 and the else branch
                    // closes the screen.
                    animateBackChild(gridRef.get().getChildAt(getPreviousPosition()));
                } else {
                    //all children are hidden, closing the screen
                    if (contextRef.get() instanceof SaverActivity) {
                        ((SaverActivity) contextRef.get()).handleTaskStep("launch_new_activity");
                    } else {
                        ((SaverFinishActivity) contextRef.get()).handleAction("launch_new_activity");
                    }
                }
            }
        });
        view.startAnimation(a);
    }

}
