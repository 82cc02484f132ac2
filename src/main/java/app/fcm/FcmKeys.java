/*
 * Holds only string constants that are matched by value, so a push carrying an older text of a
 * constant no longer matches once that text changes here.
 */
package app.fcm;

/**
 * Keys of a push that opens FCMMapperActivity: EXTRA_KEY names the extra, the others are its
 * values. The screen keys of MapperActivity (ram_key, battery_key ...) are valid values too, and
 * the extra has the same name as MapperActivity's, so a push carries the same key to either.
 */
public class FcmKeys {

    public static final String EXTRA_KEY = "value_key";

    public static final String SPLASH_KEY = "splash_key";

    public static final String MAIN_KEY = "main_key";

    public static final String ADS_KEY = "ads_key";

    public static final String LINKS_KEY = "links_key";

    public static final String RATE_KEY = "rate_key";

    public static final String RATE_DIALOG_KEY = "rate_dialog_key";

    public static final String APPLINKS_KEY = "applinks_key";
}
