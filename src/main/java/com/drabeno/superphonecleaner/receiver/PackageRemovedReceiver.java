/*
 * Passes package-removal broadcasts on to a TwoStringListener while registered at runtime.
 * register and unregister each act only once per state change through the registered flag, so
 * repeated calls do nothing.
 */
package com.drabeno.superphonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.drabeno.superphonecleaner.listener.TwoStringListener;

public class PackageRemovedReceiver extends BroadcastReceiver {

      public TwoStringListener listener;
      private boolean registered;



    public PackageRemovedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("ding ping uninstall_onreceive");
        String intentAction = intent.getAction();
        // Nothing is delivered until setListener has been called.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && listener != null) {
            // For "package:com.example.app" the last split part is "com.example.app", which is
            // passed with the action string.
            String[] data = intent.getData().toString().split(":");
            listener.onResult(data[data.length-1],intentAction);// get package name
        }
    }

    public void setListener(TwoStringListener listener) {
        this.listener = listener;
    }

    public void register(Context context){
        System.out.println("ding ping _register_");
        // The flag guards against registering the same receiver twice.
        if(!registered){
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(this,filter);
            registered = true;
        }
    }

    public void unregister(Context context){
        if(registered){
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
