// A plain stand-in for the ad SDK: banner listener (never called: no ad network answers here).
package com.smaato.soma;

public interface AdListenerInterface {
    void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface receivedBanner);
}
