// A plain stand-in for the sign-in screen: nobody is ever signed in here, so the attempt ends at once as
// cancelled (RESULT_CANCELED) and the screen closes.
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
