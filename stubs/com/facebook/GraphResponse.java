// A plain stand-in for the sign-in SDK: nobody is ever signed in here; a profile response (none ever arrives).
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    /**
     * Always null here; the SDK gives the response body as JSON.
     */
    public JSONObject getJSONObject() {
        return null;
    }
}
