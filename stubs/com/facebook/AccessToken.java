// A plain stand-in for the sign-in SDK: nobody is ever signed in here; there is no current token.
package com.facebook;

public class AccessToken {

    /**
     * Always null here; the SDK gives the signed-in user's token.
     */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }
}
