// A plain stand-in for the fullscreen ad fallback: no ad network here, so show does nothing.
package app.ads;

import android.app.Activity;

public class AdmobFallback {

    public AdmobFallback(Activity activity) {
    }

    public void show(Activity activity, String placement) {
    }
}
