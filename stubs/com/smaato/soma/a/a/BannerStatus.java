// A plain stand-in for the ad SDK: banner status.
package com.smaato.soma.a.a;

public enum BannerStatus {
    SUCCESS
}
