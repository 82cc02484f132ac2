/*
 * Starts the app's background services once the device has finished booting. Other broadcasts
 * reach onReceive but start nothing. The Android version decides whether the services are started
 * plainly or as foreground services.
 */
package com.drabeno.superphonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;

import com.drabeno.superphonecleaner.applockapi.Lockservice;
import com.drabeno.superphonecleaner.applockapi.OnOffService;
import com.drabeno.superphonecleaner.notification.NotificationService;
import com.drabeno.superphonecleaner.notification.ReceiverService;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.sleepingapp.BoosterService;

public class PlugInControl extends BroadcastReceiver
{
    private PrefsStore settings;

    @Override
    public void onReceive(Context context, Intent intent)
    {
        settings = new PrefsStore(context);

        // Only ACTION_BOOT_COMPLETED leads to any service start.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
        {
            // From API 26 on, an app in the background may not start services with startService.
            // startForegroundService is used there instead, and each started service must then
            // call startForeground soon after.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                startForegroundServices(context);
            }else{
                startServices(context);
            }
        }
    }

    private void startServices(Context context) {
        context.startService(new Intent(context, NotificationService.class));
        context.startService(new Intent(context, Lockservice.class));
        context.startService(new Intent(context, BoosterService.class));
        context.startService(new Intent(context, OnOffService.class));

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startForegroundServices(Context context) {
        context.startForegroundService(new Intent(context, NotificationService.class));
        context.startForegroundService(new Intent(context, Lockservice.class));
        context.startForegroundService(new Intent(context, BoosterService.class));
        context.startForegroundService(new Intent(context, OnOffService.class));
        // ReceiverService is started only on this API 26+ path. startServices starts just the
        // other four.
        context.startForegroundService(new Intent(context, ReceiverService.class));
    }
}
