// A plain stand-in for the ad SDK: ad error code.
package com.smaato.soma;

public enum ErrorCode {
    NO_ERROR
}
