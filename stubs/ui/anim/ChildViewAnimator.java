// A replacement: the one-shot view effect under the second name the code uses; it is effects.animator's.
package ui.anim;

import android.app.Activity;

public class ChildViewAnimator extends effects.animator.ChildViewAnimator {

    protected ChildViewAnimator(Activity activity) {
        super(activity);
    }

    public static ChildViewAnimator create(Activity activity) {
        return new ChildViewAnimator(activity);
    }
}
