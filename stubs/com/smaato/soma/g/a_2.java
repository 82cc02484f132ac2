// A plain stand-in for the ad SDK (obfuscated names as the code calls them): native ad. A load gets no answer here, so no listener is ever called and nothing is shown.
package com.smaato.soma.g;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.smaato.soma.AdSettings;

public class a_2 {

    public enum e_2 {
        NEWS_FEED
    }

    public interface d_2 {
        void a(com.smaato.soma.p exception, String error);

        void b(ViewGroup contentContainer);
    }

    private final AdSettings adSettings = new AdSettings();

    public a_2(Activity activity) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void b(RelativeLayout layout) {
    }

    public void aZ(int value) {
    }

    public void a(e_2 type, d_2 listener) {
    }

    public void d(ViewGroup contentContainer) {
    }

    public void b(com.smaato.soma.d_2 listener) {
    }
}
