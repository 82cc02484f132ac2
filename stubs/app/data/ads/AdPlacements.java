// A plain stand-in for the ad placements and the purchase state: billing answers unpaid (isAdFree is false)
// and no fallback placements are configured.
package app.data.ads;

import android.content.Context;

public class AdPlacements {

    public static String admobMediumPlacement = "";
    public static String admobFullscreenPlacement = "";

    public static boolean isAdFree(Context context) {
        return false;
    }
}
