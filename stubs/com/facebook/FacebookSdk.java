// A plain stand-in for the sign-in SDK: nobody is ever signed in here; there is nothing to set up.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * Sets nothing up here, unlike the SDK.
     */
    public static void sdkInitialize(Context context) {
    }
}
