// A plain stand-in for the house-ad fetcher: no ad server answers here, so a fetch gets no answer.
package app.data.ads;

import android.content.Context;

public class InhouseAdFetcher {

    public interface FetchCallback {
        void onFetched(String ad, String url);
    }

    public void fetch(Context context, String data, FetchCallback callback) {
    }
}
