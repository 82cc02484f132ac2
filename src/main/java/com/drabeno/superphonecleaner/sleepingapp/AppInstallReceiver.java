/*
 * Keeps the app store in step with package broadcasts. The package name comes from the intent's
 * data string. On an add or install broadcast, it reads the label, version and icon from
 * PackageManager, writes the icon as a PNG into the app's private "Images" directory, and saves a
 * record with status 0. On a remove broadcast, it copies the stored record with status 1 and saves
 * it again.
 */
package com.drabeno.superphonecleaner.sleepingapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import com.drabeno.superphonecleaner.db.AppStore;
import com.drabeno.superphonecleaner.prefs.PrefsStore;
import com.drabeno.superphonecleaner.util.AppActions;

import java.io.File;
import java.io.FileOutputStream;

//this receiver records the installed and removed applications in the app store.

public class AppInstallReceiver extends BroadcastReceiver {


    /**
     * These fields are reassigned at the start of every onReceive, so nothing carries over between
     * broadcasts, and appInfo is a fresh record each time.
     */
    private AppActions prefsHelper;
    private PrefsStore appSettings;
    private AppStore appStore;
    private AppInfo appInfo;
    private String lastOpenedApp;
    /**
     * Set by saveIconToFile just before it is compressed to the icon file, so it holds the last
     * icon that was saved.
     */
    Bitmap bitmap;
    @Override
    public void onReceive(final Context context, Intent intent) {
        System.out.println("ding ping_onreceive");
        prefsHelper = new AppActions(context);
        appSettings = new PrefsStore(context);
        lastOpenedApp = prefsHelper.getLastOpenedApp();
        appStore = new AppStore(context);
        appInfo = new AppInfo();
        System.out.println("here is my intent data1 " + intent.getDataString().split(":"));
        String intentData = intent.getDataString();
        // Package broadcasts carry data such as "package:com.example.app", so splitting on ':'
        // leaves the package name in parts[1], which every branch below uses.
        String[] parts = intentData.split(":");

        // For a removed package the lookup fails, getAppLabel catches the exception and returns
        // null, so this log line still runs.
        System.out.println("here is my intent data2 " + getAppLabel(parts[1], context.getPackageManager()));

        System.out.println("here is the intent action " + intent.getAction());
        // ACTION_PACKAGE_REPLACED, which BoosterService also registers, matches neither branch, so
        // for it only the log lines run.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_INSTALL)|| intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)){
            System.out.println("checking dnd 1");
            if (appSettings.isDndEnabled()) {
                System.out.println("checking dnd 2");

            }

            System.out.println("here is my intent in if part for added");
            //The package name in parts[1] is used to read the ApplicationInfo.

            appInfo.packageName = parts[1];
            appInfo.appName = getAppLabel(parts[1], context.getPackageManager());
            // The record takes the broadcast time as lastModified, whereas the full scan in
            // SleepingIntentService uses the APK file's modification time.
            appInfo.lastModified = System.currentTimeMillis();
            appInfo.lastUsedTime = 0;
            appInfo.versionName = getVersionName(context.getPackageManager(), parts[1]);
            appInfo.status = 0;
            // getAppIcon returns null when the package can't be found, and saveIconToFile then
            // returns an empty path.
            appInfo.iconPath = saveIconToFile(getAppIcon(parts[1], context.getPackageManager()), context);

            appStore.saveApp(appInfo);

            System.out.println("here is the versionnCode " + getVersionName(context.getPackageManager(), parts[1]) + " here is appname " + getAppLabel(parts[1], context.getPackageManager()));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            // Only packages already in the store are marked removed. The copy keeps every stored
            // field and changes status to 1, so saveApp gets the same package name with the new
            // status.
            AppInfo old = appStore.findByPackage(parts[1]);
            if (old != null) {
                appInfo.packageName = parts[1];
                appInfo.appName = old.appName;
                appInfo.lastModified = old.lastModified;
                appInfo.lastUsedTime = old.lastUsedTime;
                appInfo.versionName = old.versionName;
                appInfo.status = 1;
                appInfo.iconPath = old.iconPath;
                appStore.saveApp(appInfo);
            }

            System.out.println("here is my intent in else part for removed");

        }
    }

    private String getAppLabel(String packageName, PackageManager packageManager) {
        String appName = null;
        try {
/*Prepare the ApplicationInfo class object named applicationInfo and catch any exceptions by this class.*/
            final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);

            // If getApplicationInfo throws, the catch below runs before appName is set, so the
            // method returns null. The "???" fallback covers only a null info.
            appName = ((applicationInfo != null) ? packageManager.getApplicationLabel(applicationInfo): "???").toString();
/*the file applicationInfo which contains the path to the apk file is used to retrieve the size of the app in bytes.*/
            File f = new File(applicationInfo.publicSourceDir);
            // The APK size in bytes is only logged and has no effect on the returned label.
            int size = (int) f.length();
            Log.d("This is Check", "Size: "+ size + " Byte\n");
        } catch(final Exception e) {
            System.out.println("here is the NewAppActivity exception " +e);
            }
            return appName;
        }

    private Drawable getAppIcon(String packageName, PackageManager packageManager){
        Drawable appIcon = null;
        try {
            appIcon = packageManager.getApplicationIcon(packageName);
        } catch ( final Exception e ) {
            System.out.println("here is the NewAppActivity exception " +e);
        }
        return appIcon;
    }

    private String getVersionName(PackageManager pm, String packageName){

        PackageInfo pInfo = null;
        try {
            pInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();
            System.out.println("here is the exception " +e);
        }
        if (pInfo == null) return null;
        return pInfo.versionName;
    }

    /**
     * From Android O an icon may be a non-bitmap drawable such as an adaptive icon, so it is drawn
     * onto a new bitmap; before O so is a vector or layered icon, and a BitmapDrawable gives its own
     * bitmap. With no icon, or when the file cannot be written, the path is "".
     */
    private String saveIconToFile(Drawable drawableIcon, Context context) {
        if (drawableIcon == null) return "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || !(drawableIcon instanceof BitmapDrawable)) {
            bitmap = getBitmapFromDrawable(drawableIcon);
        } else {
            bitmap = ((BitmapDrawable) drawableIcon).getBitmap();
        }

        ContextWrapper cw = new ContextWrapper(context);

        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        // The name adds the current time in milliseconds, as in UniqueFileName12345.jpg, so each
        // call writes a new file instead of replacing an earlier icon.
        File iconFile = new File(directory, "UniqueFileName" + System.currentTimeMillis() + ".jpg");
        Uri savedImageURI = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(iconFile);
            // PNG is lossless, so the quality argument 100 has no effect, and the bytes are PNG
            // whatever the file extension says.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Parsing the absolute path gives a Uri whose string form is that same path, and that
            // path is what the stored record keeps.
            savedImageURI = Uri.parse(iconFile.getAbsolutePath());
        } catch (Exception e) {
            savedImageURI = null;
        }
        return savedImageURI != null ? savedImageURI.toString() : "";
    }

    @NonNull
    private  Bitmap getBitmapFromDrawable(@NonNull Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, and setBounds stretches the drawable
        // over the whole canvas before it is drawn.
        final Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }




}
