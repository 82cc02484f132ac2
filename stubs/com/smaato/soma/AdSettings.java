// A plain stand-in for the ad SDK: ad settings (publisher id Q, ad space id R); no ad is requested here.
package com.smaato.soma;

public class AdSettings {

    public void Q(long publisherId) {
    }

    public void R(long adSpaceId) {
    }
}
