/*
 * Lists the installed non-system apps, reads each one's version from its Google Play store page
 * and collects those whose store version differs from the installed one. A button then posts a
 * custom notification that sums them up. loadInstalledApps fills four parallel lists (names,
 * package ids, installed versions, icons) that share an index. onCreate walks these lists, running
 * FetchVersionTask for one package at a time and waiting for each result. Differing packages go
 * into three more parallel update lists, which onClick passes to showUpdateNotification, and
 * updatePackages travels in the notification's intent to ExampleNoti.
 */
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Button;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.notification.NotificationHelper2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.jsoup.Jsoup;

public class UpdateNotification extends Activity implements View.OnClickListener {
    /**
     * Holds one blank ApplicationInfo per non-system app; onCreate reads only its size.
     */
    ArrayList<ApplicationInfo> data;
    /**
     * icons, appNames, packageNames and localVersions are parallel: index i in each refers to the
     * same package, and loadInstalledApps fills them together.
     */
    ArrayList<Drawable> icons = new ArrayList<Drawable>();
    ArrayList<String> appNames = new ArrayList<String>();
    ArrayList<String> packageNames = new ArrayList<>();
    ArrayList<String> localVersions = new ArrayList<String>();


    /**
     * Filled in step for each package whose fetched version differs from the installed one;
     * updateNames holds the fetched version string, not the app name.
     */
    ArrayList<String> updateNames = new ArrayList<String>();
    ArrayList<Drawable> updateIcons = new ArrayList<Drawable>();
    ArrayList<String> updatePackages = new ArrayList<String>();

    String appName, versionName, packageId;


    /**
     * Intent extra key under which updatePackages is sent to ExampleNoti.
     */
    public static String extraPackageNames = "phone";


    private NotificationHelper2 notificationHelper;
    private PackageManager packageManager;
    Drawable icon, largeIcon;
    private String packageName;

    /**
     * Holds the package id while FetchVersionTask builds its URL, then the version string the task
     * returned.
     */
    private String version;
    TextView updateText;
    Button updateButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatenotfication);
        notificationHelper = new NotificationHelper2();
        packageManager = getPackageManager();
        updateText = findViewById(R.id.phoneUpdate);
        updateButton = findViewById(R.id.button);
        updateButton.setOnClickListener(this);

        data = loadInstalledApps();
        System.out.println("UpdateNotification " + data.size());

        // Each pass sets version to the package id before execute, because FetchVersionTask reads
        // that field to build its store URL. get() then blocks until the task finishes, so the
        // next pass cannot overwrite the field while a fetch is still running.
        for (int i = 0; i < packageNames.size(); i++) {
            version = packageNames.get(i);
            packageName = packageNames.get(i);
            largeIcon = icons.get(i);


            FetchVersionTask task = new FetchVersionTask();
            try {
                version = task.execute().get();
                System.out.println("Hello i m " + version);

                System.out.println("package_name " + i + " local version " + localVersions.get(i) + " server version " + version);
                // Appends one line to the on-screen text for each package whose wait did not
                // throw.
                updateText.setText(updateText.getText() + "\n" + "package_name " + i + " local version " + localVersions.get(i) + ", server version " + version);
                // A null fetch result (any error inside the task) or a null installed version
                // counts as different, so such packages are listed for update. Example: installed
                // 2.1 and store 2.1 are skipped; installed 2.1 and store 2.3 add 2.3, the icon and
                // the package id.
                if (localVersions.get(i) != null && localVersions.get(i).equals(version)) {
                    System.out.println("equals");
                } else {
                    System.out.println("equals not");
                    updateNames.add(version);
                    updateIcons.add(largeIcon);
                    updatePackages.add(packageName);

                    System.out.println("updateVersion  " + updateNames.size() + " large_icon" + updateIcons.size());

                }
            } catch (InterruptedException e) {
                System.out.println("Hello i m here " + e);
                e.printStackTrace();
            } catch (ExecutionException e) {
                System.out.println("Hello i m there " + e);
                e.printStackTrace();

            }
        }

    }

    @Override
    public void onClick(View view) {
        // The count is joined to the fixed text with no space, so three updates give the title
        // Apps For Update3.
        showUpdateNotification("Apps For Update" + updateNames.size(), updateNames, updateIcons, getApplicationContext());
    }


    private class FetchVersionTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            // Scrape the version shown on the store page
            String newVersion;
            try {
                // Fetches the page with a 30 s timeout and a desktop browser user agent. It then
                // takes the element right after the div whose own text contains Current Version
                // and returns its text. Any exception, such as a timeout or network error, returns
                // null.
                newVersion = Jsoup.connect("https://play.google.com/store/apps/details?id=" + version)
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get()
                        .select("div:containsOwn(Current Version)")
                        .next()
                        .text();

                return newVersion;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
        }
    }


    public boolean isSystemApp(PackageInfo pInfo) {
        // Tests the FLAG_SYSTEM bit, which Android sets for apps installed on the system image.
        return (pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public ArrayList<ApplicationInfo> loadInstalledApps() {
        List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
        // Flags 0 asks for the basic PackageInfo, which already includes versionName and
        // applicationInfo.
        ArrayList<PackageInfo> packages = (ArrayList<PackageInfo>) packageManager.getInstalledPackages(0);

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (!isSystemApp(packageInfo)) {
                // appName, versionName and packageId are shared fields reused as scratch for each
                // app, so after the loop they hold the last non-system app's values.
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
                versionName = packageInfo.versionName;
                packageId = packageInfo.packageName;

                icon = packageInfo.applicationInfo.loadIcon(packageManager);

                appNames.add(appName);
                packageNames.add(packageId);
                localVersions.add(versionName);
                icons.add(icon);
                System.out.println("DeviceApp in NotificationSampleActivity 0" + appName + "  " + versionName + "  " + packageId);

                // Adds a new, empty ApplicationInfo rather than the package's own, so the returned
                // list carries only the count.
                ApplicationInfo applicationInfo = new ApplicationInfo();
                installedApps.add(applicationInfo);
            }
        }
        return (ArrayList<ApplicationInfo>) installedApps;

    }

    public void showUpdateNotification(String title, ArrayList<String> contents, ArrayList<Drawable> iconList, Context context) {

        StringBuilder content = new StringBuilder();
        // Any exception while building or posting is logged, and no notification appears.
        try {
            System.out.println("here is the size " + iconList.size());
            RemoteViews view = new RemoteViews(context.getPackageName(),
                    R.layout.notificationview);

            // With more than 8 icons, slots image1 to image7 come from the first seven icons. With
            // 8 or fewer, the first five icons (as many as there are) fill image1 to image5 and the
            // launcher icon fills the remaining slots. iconBitmap draws any kind of icon.
            if (iconList != null && iconList.size() != 0) {
                if (iconList.size() > 8) {
                    Bitmap icon1 = iconBitmap(iconList, 0, context);
                    Bitmap icon2 = iconBitmap(iconList, 1, context);
                    Bitmap icon3 = iconBitmap(iconList, 2, context);
                    Bitmap icon4 = iconBitmap(iconList, 3, context);
                    Bitmap icon5 = iconBitmap(iconList, 4, context);
                    Bitmap icon6 = iconBitmap(iconList, 5, context);
                    Bitmap icon7 = iconBitmap(iconList, 6, context);
                    Bitmap icon8 = iconBitmap(iconList, 7, context);

                    view.setImageViewBitmap(R.id.image1, icon1);
                    view.setImageViewBitmap(R.id.image2, icon2);
                    view.setImageViewBitmap(R.id.image3, icon3);
                    view.setImageViewBitmap(R.id.image4, icon4);
                    view.setImageViewBitmap(R.id.image5, icon5);
                    view.setImageViewBitmap(R.id.image6, icon6);
                    view.setImageViewBitmap(R.id.image7, icon7);
                } else if (iconList.size() <= 8) {
                    Bitmap icon1 = iconBitmap(iconList, 0, context);
                    Bitmap icon2 = iconBitmap(iconList, 1, context);
                    Bitmap icon3 = iconBitmap(iconList, 2, context);
                    Bitmap icon4 = iconBitmap(iconList, 3, context);
                    Bitmap icon5 = iconBitmap(iconList, 4, context);
                    Bitmap icon6 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    Bitmap icon7 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
                    Bitmap icon8 = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);

                    view.setImageViewBitmap(R.id.image1, icon1);
                    view.setImageViewBitmap(R.id.image2, icon2);
                    view.setImageViewBitmap(R.id.image3, icon3);
                    view.setImageViewBitmap(R.id.image4, icon4);
                    view.setImageViewBitmap(R.id.image5, icon5);
                    view.setImageViewBitmap(R.id.image6, icon6);
                    view.setImageViewBitmap(R.id.image7, icon7);
                }
            }

            view.setTextViewText(R.id.title, title);
            // Joins the entries with single spaces and trims the trailing one: ["1.2", "3.0"]
            // gives 1.2 3.0. With an empty list the contentTitle view keeps its layout text, and
            // the plain content text is empty.
            if (contents != null && contents.size() != 0) {
                for (String con : contents) {
                    content.append(con);
                    content.append(" ");
                }
                view.setTextViewText(R.id.contentTitle, content.toString().trim());
            }

            Intent resultIntent = new Intent(context, ExampleNoti.class);
            // Carries the package ids of apps needing an update, taken from the field rather than
            // from the lists passed in.
            resultIntent.putExtra(extraPackageNames, updatePackages);
            int NOTIFICATION_ID = 11;
            // Request code 11 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each post
            // and replaces its extras with the latest package list.
            PendingIntent pendingIntent = PendingIntent.getActivity(
                    context,
                    NOTIFICATION_ID,
                    resultIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(content.toString().trim())
                    .setCustomContentView(view);
            builder.setContentIntent(pendingIntent);

            NotificationManager notificationManager =

                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Notification notification = builder.build();
            // contentIntent is set on the built notification as well as through the builder.
            // FLAG_AUTO_CANCEL removes the notification when it is tapped, and the defaults add
            // the system sound and vibration.
            notification.contentIntent = pendingIntent;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // The id allows the notification to be updated later on.
            notificationManager.notify(NOTIFICATION_ID, notification);

        } catch (Exception e) {
            System.out.println("exception is in notificationview " + e);

        }
    }

    /**
     * The icon at index as a bitmap, drawn from any kind of drawable (an adaptive icon, for
     * example); past the end of the list, the launcher icon.
     */
    private static Bitmap iconBitmap(ArrayList<Drawable> iconList, int index, Context context) {
        if (index >= iconList.size()) {
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        }
        Drawable drawable = iconList.get(index);
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that is not a BitmapDrawable is drawn into a new ARGB_8888 bitmap of its
        // intrinsic size. setBounds must cover the canvas, because draw paints only within the
        // drawable's bounds.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


}
