// A plain stand-in for the ad SDK (obfuscated names as the code calls them): ad error code.
package com.smaato.soma;

public enum p {
    NO_ERROR
}
