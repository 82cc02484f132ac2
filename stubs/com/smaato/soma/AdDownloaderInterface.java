// A plain stand-in for the ad SDK: the ad downloader handed to a banner listener.
package com.smaato.soma;

public class AdDownloaderInterface {
}
