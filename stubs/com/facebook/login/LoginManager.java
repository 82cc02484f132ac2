// A plain stand-in for the sign-in SDK: nobody is ever signed in here; logging out leaves nobody signed in.
package com.facebook.login;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * Does nothing here; the SDK clears the current access token and profile.
     */
    public void logOut() {
    }
}
