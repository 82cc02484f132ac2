// A plain stand-in for the ad SDK (obfuscated names as the code calls them): interstitial. It never gets ready (ty() is false): a load gets no answer and show does nothing.
package com.smaato.soma.interstitial;

import android.app.Activity;

import com.smaato.soma.AdSettings;

public class a_2 {

    private final AdSettings adSettings = new AdSettings();

    public a_2(Activity activity) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void a(b_2 listener) {
    }

    public boolean ty() {
        return false;
    }

    public void pH() {
    }

    public void show() {
    }
}
