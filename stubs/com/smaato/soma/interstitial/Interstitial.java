// A plain stand-in for the ad SDK: interstitial. It never gets ready (isInterstitialReady() is false): a load gets no answer and show does nothing.
package com.smaato.soma.interstitial;

import android.app.Activity;

import com.smaato.soma.AdSettings;

public class Interstitial {

    private final AdSettings adSettings = new AdSettings();

    public Interstitial(Activity activity) {
    }

    public AdSettings getAdSettings() {
        return adSettings;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
    }

    /**
     * This is always false here, unlike the Smaato SDK, where it turns true once loadAd has
     * fetched an ad.
     */
    public boolean isInterstitialReady() {
        return false;
    }

    public void loadAd() {
    }

    public void show() {
    }
}
