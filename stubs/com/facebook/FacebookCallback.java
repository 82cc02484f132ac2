// A plain stand-in for the sign-in SDK: nobody is ever signed in here; a login's outcome (here always onCancel).
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
