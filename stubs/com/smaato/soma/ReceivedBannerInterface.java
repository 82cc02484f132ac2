// A plain stand-in for the ad SDK: a received banner (none is ever received here).
package com.smaato.soma;

public interface ReceivedBannerInterface {
    com.smaato.soma.a.a.BannerStatus getStatus();

    ErrorCode getErrorCode();

    String getErrorMessage();
}
