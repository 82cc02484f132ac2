// A plain stand-in for the served ad configuration: none is served here, so no interstitial interval is set
// ("0", which MainActivity's launch counter skips).
package app.config.ads;

public class AdPlacements {

    public static String interstitialInterval = "0";
}
