// A plain stand-in for the sign-in SDK: nobody is ever signed in here; the token never changes, so the tracker is never called.
package com.facebook;

public abstract class AccessTokenTracker {

    /**
     * Never called here; the SDK calls it when the current token changes.
     */
    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
