// A plain stand-in for the ad SDK (obfuscated names as the code calls them): a received banner (none is ever received here).
package com.smaato.soma;

public interface u {
    com.smaato.soma.a.a.b_2 qq();

    p qw();

    String getErrorMessage();
}
