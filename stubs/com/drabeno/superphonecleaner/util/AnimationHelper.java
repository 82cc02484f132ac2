// A plain stand-in for the interstitial-ad trigger that the screens call under six names before they move on.
// No ad network answers here, so each call shows nothing and returns at once; the caller's next line then
// opens its screen (or closes the current one) as before.
package com.drabeno.superphonecleaner.util;

import android.content.Context;

public class AnimationHelper {

    public void showAd(Context context, boolean flag) {
    }

    public void handleClick(Context context, boolean flag) {
    }

    public void applyTransition(Context context, boolean flag) {
    }

    public void playTransition(Context context, boolean flag) {
    }

    public void animate(Context context, boolean flag) {
    }

    public void animateTransition(Context context, boolean flag) {
    }
}
