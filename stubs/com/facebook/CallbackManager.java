// A plain stand-in for the sign-in SDK: nobody is ever signed in here; no sign-in screen ever returns a result to hand on.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Always false here; the SDK passes login results on to registered callbacks.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
