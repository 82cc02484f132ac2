// A plain stand-in for the ad SDK (obfuscated names as the code calls them): banner status.
package com.smaato.soma.a.a;

public enum b_2 {
    SUCCESS
}
