// A replacement for the one-shot view effect (members as the code calls them): animate(view) shrinks the view
// to nothing while fading it out, as if it burst away; a null view (a grid child not laid out) is ignored.
// ui.anim.ChildViewAnimator is the same class under the other name the code uses.
package effects.animator;

import android.app.Activity;
import android.view.View;

public class ChildViewAnimator {

    protected ChildViewAnimator(Activity activity) {
    }

    public static ChildViewAnimator create(Activity activity) {
        return new ChildViewAnimator(activity);
    }

    public void animate(View view) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(500).start();
    }
}
