// A plain stand-in for the ad SDK: ad settings (publisher id, ad space id); no ad is requested here.
package com.smaato.soma;

public class AdSettings {

    /**
     * Both ids are ignored here; in the Smaato SDK they are kept and used to identify the ad
     * requests.
     */
    public void setPublisherId(long publisherId) {
    }

    public void setAdspaceId(long adSpaceId) {
    }
}
