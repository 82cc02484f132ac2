// A plain stand-in: the house-ad loader's callbacks (never called, since no ad server answers here).
package app.inhouse;

public interface InhouseAdListener {

    void onAdLoaded(Object data, int numberOfAdsLoaded, boolean scrollingEnabled);

    void onAdError(String data, int error);
}
