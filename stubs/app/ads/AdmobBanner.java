// A plain stand-in for the banner ad fallback: no ad network here, so the banner is an empty view with no parent.
package app.ads;

import android.app.Activity;
import android.view.View;

public class AdmobBanner {

    public View create(Activity activity, String placement, boolean flag) {
        return new View(activity);
    }
}
