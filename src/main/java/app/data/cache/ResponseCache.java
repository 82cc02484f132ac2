/*
 * Reads and writes one string in the default shared preferences under "_store_resp". saveResponse
 * uses commit, so the value is on disk when it returns, and the calling thread waits for that
 * write.
 */
package app.data.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The last good campaign reply, kept as received (still encoded) under the key PrefsStore's
 * getStoreResponse reads. "NA" when nothing is cached.
 */
public class ResponseCache {

    private SharedPreferences prefs;

    public ResponseCache(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getCachedResponse() {
        return prefs.getString("_store_resp", "NA");
    }

    public void saveResponse(String response) {
        prefs.edit().putString("_store_resp", response).commit();
    }
}
