/*
 * Scans installed packages for user-installed apps and shows them, sorted by name, in a
 * RecyclerView through DownloadedAppsAdapter, below an ad banner. onCreateView reads an optional
 * package filter from the activity's intent and starts LoadDownloadedAppsTask at once. The task
 * shows a progress dialog and builds AppInfo entries into the shared apps list off the main
 * thread. Back on the main thread it sorts that list, attaches the adapter and dismisses the
 * dialog. No row is shown before the scan ends, because the adapter is created only after it.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class DownloadedAppsFragment extends Fragment {
    /**
     * Filled by the background scan and then handed to the adapter by reference, so the adapter
     * and this fragment share one list.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private RecyclerView recyclerView;
    PackageManager packageManager;
    Context context;
    private DownloadedAppsAdapter adapter;
    private LinearLayout adsBanner;
    /**
     * Overwritten in onCreateView by the intent extra, which is null when the extra is absent;
     * null means no filter and the check label.
     */
    private String pendingListKey ="";
    /**
     * Package names to keep; null lets every user app through.
     */
    private List<String> pending;
    private LoadDownloadedAppsTask loadTask;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.downloadedappsfragment, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.listdownloadedapp);
        packageManager = getActivity().getPackageManager();
        // Used for the progress dialog and passed to the adapter, which casts it to Activity when
        // a row is tapped.
        context = container.getContext();
        adsBanner = (LinearLayout)view.findViewById(R.id.adsBannersw1);

        adsBanner.addView(new AdBannerLoader().getBannerView(getActivity()));
        pendingListKey = getActivity().getIntent().getStringExtra("_data");
        // With "_data", only the packages in the list that it names are shown.
        pending = pendingListKey == null ? null : (List<String>) getActivity().getIntent().getSerializableExtra(pendingListKey);
        System.out.println("here is the value "+pendingListKey);

        // The task is kept so onDestroy can reach its dialog; execute must be called on the main
        // thread, where onPreExecute shows the dialog right away.
        loadTask = new LoadDownloadedAppsTask();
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
     * Picks the largest power of 1024 not above size and prints at most one decimal. Example: 1536
     * gives a log ratio near 1.06, so digitGroups is 1 and the result is "1.5 KB"; 500 gives 0 and
     * "500 B". Zero or negative sizes return "0" before the logarithm, which is undefined for
     * them.
     */
    public static String formatSize(long size) {
        if(size <= 0) return "0";
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }



    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread between them.
     */
    private class LoadDownloadedAppsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Set in onPreExecute, which runs inside execute, so it is non-null once onCreateView
         * returns.
         */
        private ProgressDialog progressDialog = null;


        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(context,null,"Please Wait...");
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Flag 0 asks for no extra metadata; the loop below does all the filtering.
            List<ApplicationInfo> packages = packageManager.getInstalledApplications(0);
            System.out.println("Size of List "+apps.size());

            for (ApplicationInfo applicationInfo : packages) {
                // The filter runs first, and the flag checks below still drop system apps even if
                // they are listed.
                if (pending != null && !pending.contains(applicationInfo.packageName)) continue;
                // check for user app only
                if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
                    continue;
                }
                // Updated system apps are left to SystemAppsFragment, so each such app shows in
                // that tab only.
                if ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0){
                    continue;
                }


                AppInfo info = new AppInfo();
                // A NameNotFoundException, for example from a package removed during the scan,
                // skips only that app, since apps.add is the last step in the try.
                try {
                    info.setIcon(packageManager.getApplicationIcon(applicationInfo.packageName));
                    info.setName(packageManager.getApplicationLabel(applicationInfo));
                    ApplicationInfo app = packageManager.getApplicationInfo(applicationInfo.packageName,0);
                    System.out.println("date is application "+applicationInfo.packageName);
                    System.out.println("date is package name "+app);
                    String sDir = app.sourceDir;
                    System.out.println("date string directory "+sDir);
                    // The APK's modification time is shown as the install date; an unreadable file
                    // gives 0, which formats as the epoch date.
                    long date = new File(sDir).lastModified();
                    System.out.println("date and time "+date);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    info.setInstallDate(dateFormat.format(new Date(date)));

                    ApplicationInfo app2 = packageManager.getApplicationInfo(applicationInfo.packageName, 0);
                    String sourceDir2 = app2.publicSourceDir;
                    // Byte length of the public APK; a missing file gives 0, which formatSize
                    // shows as "0".
                    long appSize = new File(sourceDir2).length();

                    System.out.println("Size of APP "+appSize);
                    info.setSize(appSize);
                    info.setSizeText(formatSize(appSize));
                    info.setPackageName(applicationInfo.packageName);
                    System.out.println("package name is here "+applicationInfo.packageName);

                    PackageInfo pkInfo = packageManager.getPackageInfo(applicationInfo.packageName, 0);
                    String version = pkInfo.versionName;


                    System.out.println("this is version name "+version);

                    info.setVersion(version);
                    apps.add(info);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            System.out.println("checking onPost 01");
            // Case-insensitive order by the name's string form, so "camera" sorts after "Calendar"
            // as if both were lowercase.
            Collections.sort(apps, new Comparator() {

                @Override
                public int compare(Object a, Object b) {
                    return compareByName((AppInfo) a, (AppInfo) b);
                }

                public int compareByName(AppInfo a, AppInfo b) {
                    return  a.getName().toString().compareToIgnoreCase(b.getName().toString());
                }


            });
            System.out.println("checking onPost 02");

            // The layout manager and adapter are set only here, so the list stays empty while the
            // scan runs.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

            recyclerView.setLayoutManager(layoutManager);

            adapter = new DownloadedAppsAdapter(context,apps,pendingListKey);
            System.out.println("checking onPost 03");
            recyclerView.setAdapter(adapter);
            // Dismissed after the adapter is attached; onDestroy covers a screen closed before
            // this point.
            progressDialog.dismiss();
            System.out.println("checking onPost 04");
        }
    }
}
