// A plain stand-in for the house-ad loader: no ad server answers here, so a load gets no answer.
package app.inhouse;

import android.content.Context;

import app.config.ads.AdRequestOptions;

public class InhouseAdLoader {

    public InhouseAdLoader(Context context, InhouseAdListener listener, int count) {
    }

    public void setAdUnit(String adUnit) {
    }

    public void loadAd(AdRequestOptions options) {
    }
}
