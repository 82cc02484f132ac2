// A plain stand-in for the ad SDK: SDK start-up; nothing to start here.
package com.smaato.soma;

import android.app.Application;

public class SOMA {

    public static void init(Application application) {
    }
}
