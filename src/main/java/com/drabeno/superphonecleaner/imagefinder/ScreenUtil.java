/*
 * Reads the display metrics once through WindowManager and caches width, height and density in
 * static fields. Later calls return the cached width without touching the context, so a rotation
 * or resize after the first call isn't reflected.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenUtil {
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    private static float screenDensity;
    private static String infoText, labelText;

    public ScreenUtil() {
    }

    public static int getScreenWidth(Context context) {
        // A cached width of 0 or less counts as unset, so the metrics are fetched again.
        if(screenWidth > 0) {
            return screenWidth;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            screenDensity = metrics.density;
            return screenWidth;
        }
    }

}
