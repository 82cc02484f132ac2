package com.drabeno.superphonecleaner.rambooster;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.drabeno.superphonecleaner.activity.rambooster.RAMActivity;

import java.lang.ref.WeakReference;

/**
 * When an animation ends, optionally hides a view and then reports the finished step to the
 * hosting RAMActivity or SaverActivity. The view and context are held weakly.
 */
public class RamAnimationListener implements Animation.AnimationListener {
    private WeakReference<View> viewRef;
    WeakReference<Context> contextRef;
    private int type;
    private String actionName;
    private boolean hideOnEnd;

    public RamAnimationListener(Context context){
        contextRef = new WeakReference<>(context);
    }

   public void setView(View v){
        viewRef = new WeakReference<View>(v);
    }

    public void setType(int type){
        this.type = type;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setHideOnEnd(boolean hide){
        hideOnEnd = hide;
    }


    @Override
    public void onAnimationStart(Animation animation) {
        System.out.println("12333 animation starts");
    }

    /**
     * The context passed to the constructor must be a RAMActivity or a SaverActivity, or the cast
     * throws. If setActionName was never called, actionName is passed as null.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
      // Only type 1 hides the view, and setView must have been called first. GONE gives up the
      // view's layout space; INVISIBLE keeps it.
      if (type == 1){
        if (hideOnEnd){
            viewRef.get().setVisibility(View.GONE);
        }else {
            viewRef.get().setVisibility(View.INVISIBLE);
        }
      }

      if (contextRef.get() instanceof SaverActivity) {
          ((SaverActivity) contextRef.get()).handleTaskStep(actionName);
      } else {
          ((RAMActivity)contextRef.get()).handleTaskStep(actionName);
      }

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }


}
