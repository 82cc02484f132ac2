/*
 * Each getter that takes a Context first passes it through keep, which stores the application
 * context in a static field. It then reads its value from resources, the package manager or Build.
 * getLaunchCount depends on that side effect, so it returns "0" until one of the other getters has
 * run in the process.
 */
package app.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.drabeno.superphonecleaner.prefs.PrefsStore;

/**
 * Device facts for the campaign request (ClientInfo), each as a string. getLaunchCount takes no
 * Context, so the other calls keep the application context for it.
 */
public class DeviceUtils {

    private static Context appContext;

    private static Context keep(Context context) {
        // The application context is stored rather than the caller's, so the static field does not
        // hold an Activity after it ends; the caller's own context is returned for the read.
        appContext = context.getApplicationContext();
        return context;
    }

    public static String getCountry(Context context) {
        return keep(context).getResources().getConfiguration().locale.getCountry();
    }

    public static String getScreen(Context context) {
        DisplayMetrics metrics = keep(context).getResources().getDisplayMetrics();
        // Pixel size as width x height in the current orientation; 1080 by 2340 gives "1080x2340".
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    /** MainActivity counts the launches in PrefsStore; "0" before any Context was seen. */
    public static String getLaunchCount() {
        return appContext == null ? "0" : String.valueOf(new PrefsStore(appContext).getLaunchCount());
    }

    public static String getVersion(Context context) {
        try {
            return keep(context).getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives an empty string rather than null.
            return "";
        }
    }

    public static String getOsVersion(Context context) {
        keep(context);
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceVersion(Context context) {
        keep(context);
        return Build.MANUFACTURER + " " + Build.MODEL;
    }
}
