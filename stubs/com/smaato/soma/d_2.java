// A plain stand-in for the ad SDK (obfuscated names as the code calls them): banner listener (never called: no ad network answers here).
package com.smaato.soma;

public interface d_2 {
    void a(c_2 downloader, u receivedBanner);
}
