// A plain stand-in for the ad SDK (obfuscated names as the code calls them): SDK start-up; nothing to start here.
package com.smaato.soma;

import android.app.Application;

public class v {

    public static void b(Application application) {
    }
}
