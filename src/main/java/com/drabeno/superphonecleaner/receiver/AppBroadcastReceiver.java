/*
 * Keeps the saved list of packages with pending updates in step with package broadcasts. Each
 * broadcast reloads the list from UpdatePrefs, drops the package named in the intent data if it is
 * listed, and writes the list back. A package replaced in place and a package removed are handled
 * the same way. Fields are set again on every call, so no state carries between broadcasts.
 */
package com.drabeno.superphonecleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drabeno.superphonecleaner.softwareupdate.UpdatePrefs;

import java.util.ArrayList;

public class AppBroadcastReceiver extends BroadcastReceiver {

    private UpdatePrefs pendingStore;
    private ArrayList<String> pendingPackages;
    String packageName;

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        String dataString = intent.getDataString();
        // Package broadcasts carry data like "package:com.example.app", so splitting on ":" leaves
        // the package name at index 1.
        String[] packageNameInfo = dataString.split(":");
        System.out.println("here is my intent data ding  " +intent.getExtras());

        pendingStore = new UpdatePrefs(context);
        // The list is read fresh here and written back below, so the saved copy changes only
        // through setUpdateList.
        pendingPackages = pendingStore.getUpdateList();


        packageName = packageNameInfo[1];

        Bundle extras = intent.getExtras();
        // The replacing check comes first. A removal that is part of a reinstall sets
        // EXTRA_REPLACING and is handled here rather than by the ACTION_PACKAGE_REMOVED branch.
        if(extras.containsKey(Intent.EXTRA_REPLACING) && extras.getBoolean(Intent.EXTRA_REPLACING)){
            System.out.println("BootReceiver.onReceive " + packageName);
            System.out.println("11298 checking size " + pendingPackages.size());
            for (int i = 0; i < pendingPackages.size(); i++) {
                if (pendingPackages.get(i).equals(packageName)) {
                    // remove(Object) drops the first entry equal to the name. The break stops the
                    // loop right after, so the shrunken list is not walked any further.
                    pendingPackages.remove(packageName);
                    System.out.println("DownLoadAppDetails.onActivityResult 0");
                    break;
                } else
                    System.out.println("DownLoadAppDetails.onActivityResult 1");
            }
            System.out.println("11298 checking size again " + pendingPackages.size());

            // Saved even when nothing matched, which writes back an unchanged list.
            pendingStore.setUpdateList(pendingPackages);


        }
        else if (intentAction.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            System.out.println("11298 checking size " + pendingPackages.size());
            for (int i = 0; i < pendingPackages.size(); i++) {
                if (pendingPackages.get(i).equals(packageName)) {
                    pendingPackages.remove(packageName);
                    System.out.println("DownLoadAppDetails.onActivityResult 0");
                    break;
                } else
                    System.out.println("DownLoadAppDetails.onActivityResult 1");
            }
            System.out.println("11298 checking size again " + pendingPackages.size());

            pendingStore.setUpdateList(pendingPackages);
        }
    }
}
