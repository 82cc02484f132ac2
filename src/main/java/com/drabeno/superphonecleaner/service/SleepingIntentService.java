package com.drabeno.superphonecleaner.service;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.drabeno.superphonecleaner.db.AppStore;
import com.drabeno.superphonecleaner.sleepingapp.AppInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

//Collects the installed user apps in the background and saves them to the app store.
public class SleepingIntentService extends IntentService {
    /**
     * The system instantiates the service through this no-argument constructor, so it must stay;
     * the worker thread name is empty.
     */
    public SleepingIntentService() {
        super("");
    }

    public SleepingIntentService(String name) {
        super(name);
    }
/*Saves the AppInfo objects of the installed apps.*/

    private AppStore appStore;

    /**
     * This runs on the IntentService worker thread, so the package scan and icon file writes stay
     * off the main thread. A new AppStore is built for every intent.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
  /*Get the instance of AppStore class and load the installed apps.*/
        appStore = new AppStore(getApplicationContext());
        loadInstalledApps();
    }

    protected void loadInstalledApps() {

        /*First thing we need to do here is to get all the information about the installed apps such as package name and the
         * application label from the context of our application*/
        PackageManager packageManager = getApplicationContext().getPackageManager();
        // get a list of installed apps.
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
        // Each non-system app is saved with status 0 and lastUsedTime 0. If getApplicationInfo
        // cannot find a package that vanished during the scan, only that app is skipped and the
        // loop goes on.
        for (ApplicationInfo applicationInfo : packages) {
        /* skip system apps and updated system apps*/
            if ((applicationInfo.flags &ApplicationInfo.FLAG_SYSTEM) != 0 || (applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                continue;
            }

/*            create a new AppInfo instance and store all the app data in AppInfo*/
            AppInfo appInfo = new AppInfo();

            try {
/*the application label */
                appInfo.appName = packageManager.getApplicationLabel(applicationInfo).toString();
/* package name*/
                appInfo.packageName = applicationInfo.packageName;
/* the version name which we access from getVersionName method*/
                appInfo.versionName = getVersionName(packageManager, applicationInfo.packageName);
          /*application last used time set on zero*/
                appInfo.lastUsedTime = 0;
          /*app status*/
                appInfo.status = 0;
          /*getting the icon of the application among the installed apps and saving it in appInfo*/
                Drawable icon = packageManager.getApplicationIcon(applicationInfo);
                // This is an empty string when the icon is not a BitmapDrawable or the write
                // fails; the app is still saved with that value.
                appInfo.iconPath = saveIconToFile(icon, getApplicationContext());

            /*last modified time of the app's APK file*/
                String source = packageManager.getApplicationInfo(applicationInfo.packageName, 0).sourceDir;
                File file = new File(source);
                // This is the APK file time in milliseconds since the epoch, or 0 when the file
                // cannot be read.
                long dateTime = file.lastModified();
/*adding the lastModified day of the app*/
                appInfo.lastModified = dateTime;
/*saving the appInfo object in the app store*/
                appStore.saveApp(appInfo);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            }
    }

    /**
     * Returns the package's versionName, which can be null for packages that declare none.
     */
    private String getVersionName(PackageManager pm, String packageName) {

        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo == null) return null;
        return pInfo.versionName;
    }

    /*saves the application icon as an image file and returns its path, or an empty string*/
    private String saveIconToFile(Drawable drawableIcon, Context context) {

        Uri savedImageURI;
        // Only BitmapDrawable icons are written. Other drawable types, such as adaptive icons,
        // give "" here.
        if (drawableIcon instanceof BitmapDrawable) {
            Bitmap bitmap;
            bitmap = ((BitmapDrawable) drawableIcon).getBitmap();
/*Here w'll get the directory where the application icon will be saved*/
            ContextWrapper cw = new ContextWrapper(context);
            // getDir creates the private "app_Images" directory if it does not exist yet.
            File directory = cw.getDir("Images", Context.MODE_PRIVATE);
/*this is the creation of file from here the icon file will be retrieved*/

            File iconFile = new File(directory, "UniqueFileName" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = null;

            try {
                // The millisecond timestamp in the name keeps one file per saved icon. Two icons
                // written in the same millisecond would share a name, and the later one would
                // replace the earlier.
                fos = new FileOutputStream(iconFile);
/*Here w'll write the icon into the file*/

                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
/*this is the uri path of iconfile which we store in appInfo*/
                savedImageURI = Uri.parse(iconFile.getAbsolutePath());

            } catch (Exception e) {
                // Any failure to open, write or close the file leaves no path, and the caller gets
                // "".
                savedImageURI = null;
            }
        } else {
            savedImageURI = null;
        }
        return savedImageURI != null ? savedImageURI.toString() : "";
    }
}
