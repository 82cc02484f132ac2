// A plain stand-in for the ad SDK (obfuscated names as the code calls them): the ad downloader handed to a banner listener.
package com.smaato.soma;

public class c_2 {
}
