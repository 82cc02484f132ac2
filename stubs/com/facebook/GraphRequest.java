// A plain stand-in for the sign-in SDK: nobody is ever signed in here; a profile request. With no signed-in user it gets no answer.
package com.facebook;

import android.os.Bundle;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest();
    }

    public void setParameters(Bundle parameters) {
    }

    /**
     * Sends nothing and never calls back here; the SDK runs the request and calls its callback.
     */
    public void executeAsync() {
    }
}
