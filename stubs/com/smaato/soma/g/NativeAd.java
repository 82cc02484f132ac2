// A plain stand-in for the ad SDK: native ad (aZ and d keep the names the code calls). A load gets no answer here, so no listener is ever called and nothing is shown.
package com.smaato.soma.g;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smaato.soma.AdSettings;

public class NativeAd {

    public enum Type {
        NEWS_FEED
    }

    public interface NativeAdListener {
        void onError(com.smaato.soma.ErrorCode errorCode, String error);

        void onViewReceived(ViewGroup contentContainer);
    }

    private final AdSettings adSettings = new AdSettings();

    public NativeAd(Activity activity) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setAdLayout(RelativeLayout layout) {
    }

    public void aZ(int value) {
    }

    public void loadAd(Type type, NativeAdListener listener) {
    }

    public void d(ViewGroup contentContainer) {
    }

    public void addAdListener(com.smaato.soma.AdListenerInterface listener) {
    }
}
