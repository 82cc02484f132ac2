// A plain stand-in for the ad SDK (obfuscated names as the code calls them): interstitial listener (never called: no ad network answers here).
package com.smaato.soma.interstitial;

public interface b_2 {
    void bH();

    void bI();

    void bJ();

    void bK();

    void bL();
}
