/*
 * APP_ID is static but not final, so it can be reassigned at run time.
 */
package app.server.config;

/**
 * The app's id at the campaign server (the same placeholder as the campaign URL's app_id).
 */
public class AppConstants {

    public static String APP_ID = "YOUR_APP_ID";
}
