/*
 * Lists system apps that have received updates, sorted by name, using the same row adapter as the
 * downloaded-apps tab, below an ad banner with the toolbar hidden. onCreateView reads the optional
 * package filter from the activity's intent and starts LoadSystemAppsTask. The task shows a
 * progress dialog and walks every installed package off the main thread, building AppInfo entries
 * for updated system apps into systemApps. Back on the main thread it sorts them, attaches the
 * adapter and dismisses the dialog. Plain system apps are skipped, and user apps are only counted.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AppInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class SystemAppsFragment extends Fragment {

    private List<AppInfo> apps = new ArrayList<>();
    /**
     * The rows shown; built on the worker thread and read on the main thread only after
     * doInBackground returns.
     */
    private List<AppInfo> systemApps = new ArrayList<>();
    /**
     * Receives the same AppInfo objects as systemApps during the scan.
     */
    private List<AppInfo> systemAppsBackup = new ArrayList<>();
    private RecyclerView recyclerView;
    PackageManager packageManager;
    Context context;
    private DownloadedAppsAdapter adapter;
    private Toolbar toolbar;
    private LinearLayout adsBanner;
    /**
     * Replaced in onCreateView by the intent extra, null when absent; the adapter uses it only to
     * choose the button label.
     */
    private String pendingListKey ="";
    private List<String> pending;
    private LoadSystemAppsTask loadTask;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.systemappsfragment, container, false);
        adsBanner = (LinearLayout)view.findViewById(R.id.adsBannersw);
        adsBanner.addView(new AdBannerLoader().getBannerView(getActivity()));
        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        recyclerView = (RecyclerView) view.findViewById(R.id.listdownloadedapp);
        packageManager = getActivity().getPackageManager();
        // Used for the progress dialog and passed to the adapter, which casts it to Activity when
        // a row is tapped.
        context = container.getContext();

        pendingListKey = getActivity().getIntent().getStringExtra("_data");
        // With "_data", only the packages in the list that it names are shown.
        pending = pendingListKey == null ? null : (List<String>) getActivity().getIntent().getSerializableExtra(pendingListKey);
        System.out.println("here is the value "+pendingListKey);

        // Kept so onDestroy can dismiss its dialog; execute runs onPreExecute at once on the
        // calling main thread.
        loadTask = new LoadSystemAppsTask();
        loadTask.execute();
        return view;
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // A scan still running must not leave its dialog on the closed screen.
        if (loadTask != null) {
            loadTask.progressDialog.dismiss();
        }
    }

    /**
     * Same rule as DownloadedAppsFragment.formatSize. Example: 3,145,728 bytes gives digitGroups 2
     * and "3 MB"; 1,048,575 bytes gives a ratio just under 2, so digitGroups is 1 and the
     * one-decimal rounding shows "1,024 KB".
     */
    public static String formatSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }





    private class LoadSystemAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Non-null from onPreExecute onward, which onDestroy relies on.
         */
        private ProgressDialog progressDialog = null;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context,null,"Please Wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {



            List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
            System.out.println("Size of List "+apps.size());
            // Counts non-system apps seen; it feeds only the log line and is not returned.
            int userAppCount = 0;

            for (ApplicationInfo applicationInfo : packages) {
                // The package filter applies before the flag checks, so a listed user app is still
                // only counted, not shown.
                if (pending != null && !pending.contains(applicationInfo.packageName)) continue;
                // check for updated system apps only
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){

                        // A fresh AppInfo per package; it reaches systemApps only if every lookup
                        // below succeeds.
                        AppInfo info = new AppInfo();
                        try {
                            info.setIcon(packageManager.getApplicationIcon(applicationInfo.packageName));
                            info.setName(packageManager.getApplicationLabel(applicationInfo));
                            info.setPackageName(applicationInfo.packageName);
                            System.out.println("package name is here bds "+applicationInfo.packageName);
                            // Looked up again by package name; this throws NameNotFoundException
                            // if the package was removed in the meantime.
                            ApplicationInfo app = packageManager.getApplicationInfo(applicationInfo.packageName,0);
                            System.out.println("date is application "+app);
                            String sDir = app.sourceDir;
                            System.out.println("date string directory "+sDir);
                            // The APK's modification time becomes the date, formatted as
                            // dd/MM/yyyy in the default time zone; 0 from an unreadable file
                            // formats as the epoch date.
                            long date = new File(sDir).lastModified();
                            System.out.println("date and time "+date);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            info.setInstallDate(dateFormat.format(new Date(date)));

                            ApplicationInfo app2 = packageManager.getApplicationInfo(applicationInfo.packageName, 0);
                            String sourceDir2 = app2.publicSourceDir;
                            // Size of the public APK only; a missing file gives 0, which shows as
                            // "0".
                            long appSize = new File(sourceDir2).length();

                            info.setSize(appSize);
                            info.setSizeText(formatSize(appSize));


                            PackageInfo pkInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                            info.setVersion(pkInfo.versionName);

                            // Both lists hold the same object, so a change to an entry shows in
                            // both.
                            systemApps.add(info);
                            systemAppsBackup.add(info);
                        } catch (PackageManager.NameNotFoundException e) {
                            // A failure drops only this package, and the scan goes on.
                            e.printStackTrace();


                        }

                }else{
                    // Plain system apps are skipped; the rest are non-system apps, which are only
                    // counted in userAppCount and never listed.
                    if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                        continue;
                    }

                    userAppCount++;
                    System.out.println("Size of installed app "+apps.size()+" "+userAppCount+"\n");
                }
            }

            System.out.println("Size of List12345 "+systemApps.size()+"   "+apps.size());

            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sorted on the main thread before the adapter sees the list, so rows appear in
            // case-insensitive name order.
            Collections.sort(systemApps, new Comparator() {

                @Override
                public int compare(Object a, Object b) {
                    return compareByName((AppInfo) a, (AppInfo) b);
                }

                public int compareByName(AppInfo a, AppInfo b) {
                    return  a.getName().toString().compareToIgnoreCase(b.getName().toString());
                }


            });

            LinearLayoutManager lm = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(lm);
            // DefaultItemAnimator animates later inserts and removals; the adapter's own entrance
            // animation still runs on first binds.
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            adapter = new DownloadedAppsAdapter(context,systemApps,pendingListKey);


            recyclerView.setAdapter(adapter);


            // The dialog closes only after rows are attached; onDestroy covers a screen closed
            // before this point.
            progressDialog.dismiss();
        }
    }


}
