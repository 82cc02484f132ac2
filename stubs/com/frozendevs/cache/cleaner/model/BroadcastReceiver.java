// A replacement for the cache cleaner's receiver base class: its own onReceive does nothing for the broadcasts
// that reach it here, so a subclass's super.onReceive call is harmless.
package com.frozendevs.cache.cleaner.model;

import android.content.Context;
import android.content.Intent;

public class BroadcastReceiver extends android.content.BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
