/*
 * Shows one installed package, named by the "_new_package_name" extra: its icon, label, version,
 * APK size and the permission groups it requests. onCreate fills the header synchronously.
 * ScanPermissionTask then runs loadPermissions on a worker thread, filling the shared
 * permissionGroups map and permissionGroupNames list. On the UI thread the task attaches
 * PermissionAdapter, which reads those two collections by position. The buttons open the app, open
 * its system info screen, or ask the system to uninstall it.
 */
package com.drabeno.superphonecleaner.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.cyvabex.AdBannerLoader;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AppActions;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class ScanPermissionActivity extends Activity implements View.OnClickListener {

    private PackageInfo packageInfo = null;
    /**
     * Keyed by permission group name. Each key appears once, matching one entry in
     * permissionGroupNames.
     */
    private Map<String, PermissionGroupInfo> permissionGroups = new HashMap<>();
    /**
     * Gives the adapter a stable order over the map: row i shows
     * permissionGroups.get(permissionGroupNames.get(i)).
     */
    private List<String> permissionGroupNames = new ArrayList<>();
    private PackageManager packageManager;
    private String packageName;

    private ListView permissionList;

    private ImageView iconView;
    private Button startButton, appInfoButton, uninstallButton;
    private TextView nameView, versionView, noPermissionView;
    private TextView sizeView;
    private AppActions appActions;

    private PermissionAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.permission_info_activity);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Must run before the code below, because it assigns packageManager and the header views
        // those lines use.
        init();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adsBannerscan);
        linearLayout.addView(new AdBannerLoader().getBannerView(ScanPermissionActivity.this));

        packageName = getIntent().getStringExtra("_new_package_name");


        try {
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            iconView.setImageDrawable(ai.loadIcon(packageManager));
            nameView.setText(ai.loadLabel(packageManager));
            versionView.setText(getResources().getString(R.string.version) + ": " + getVersion(packageName));
            sizeView.setText(getResources().getString(R.string.size) + ": " + getPackageSize(packageName));
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            iconView.setImageResource(R.drawable.ic_launcher);
            nameView.setText("Kaboom");
        }


        // Runs after the header is filled. The progress dialog covers the screen until the
        // permission list is ready.
        new ScanPermissionTask().execute();
    }

    /**
     * Rebuilds the group collections from scratch for the package. Each requested permission is
     * resolved to its group, and each group is kept once, in first-seen order. A failed lookup for
     * one permission only skips that permission. If getPackageInfo fails, packageInfo keeps its
     * earlier value, which starts as null, so nothing is added.
     */
    private void loadPermissions(String packageName) {

        permissionGroups.clear();
        permissionGroupNames.clear();

        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            for (String permName : packageInfo.requestedPermissions) {
                PermissionInfo permInfo;
                try {
                    permInfo = packageManager.getPermissionInfo(permName, PackageManager.GET_META_DATA);
                    PermissionGroupInfo grpInfo;
                    grpInfo = packageManager.getPermissionGroupInfo(permInfo.group,
                            PackageManager.GET_META_DATA);
                    // containsKey keeps duplicates out. Two permissions in the same group add a
                    // single row.
                    if (grpInfo != null && !permissionGroups.containsKey(permInfo.group)) {
                        // Groups whose loaded label contains a dot are left out of the list.
                        if (!grpInfo.loadLabel(packageManager).toString().contains(".")) {
                            permissionGroups.put(permInfo.group, grpInfo);
                            permissionGroupNames.add(permInfo.group);
                        }
                    }
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Binds the views and creates the adapter. The adapter stays empty in practice until
     * loadPermissions fills the collections.
     */
    private void init() {

        appActions = new AppActions(this);
        startButton = (Button) findViewById(R.id.btn_start_app);
        appInfoButton = (Button) findViewById(R.id.btn_app_info);
        uninstallButton = (Button) findViewById(R.id.uninstall);
        iconView = (ImageView) findViewById(R.id.img_icon);
        nameView = (TextView) findViewById(R.id.txt_name);
        versionView = (TextView) findViewById(R.id.version_name);
        sizeView = (TextView) findViewById(R.id.apk_size);
        noPermissionView = (TextView) findViewById(R.id.nopermissionTV);
        packageManager = getPackageManager();
        permissionList = (ListView) findViewById(R.id.permissionInfoList);
        adapter = new PermissionAdapter();
        startButton.setOnClickListener(this);
        appInfoButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_app_info:
                appActions.openAppInfo(packageName, this);
                break;
            case R.id.btn_start_app:
                appActions.openApp(packageName);
                // finish() runs right after the launch request, so returning from the started app
                // does not come back here.
                finish();
                break;
            case R.id.uninstall:
                uninstallPackage(packageName);
                break;
            default:
                break;
        }
    }

    /**
     * ACTION_DELETE with a "package:" URI asks the system to show its uninstall prompt. This
     * activity finishes immediately, so the request code 1 result is never handled here.
     */
    private void uninstallPackage(String pName) {
        Uri packageUri = Uri.parse("package:" + pName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        startActivityForResult(uninstallIntent, 1);
        finish();
    }

    /**
     * Reports the size of the file at publicSourceDir, which is the base APK only. Returns null
     * when the package is not found.
     */
    private String getPackageSize(String pName) {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        String size;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(pName, 0);
            File file = new File(appInfo.publicSourceDir);
            long appSize = file.length();
            size = formatSize(appSize);
            System.out.println("this is package name " + size);
            return size;

        } catch (NameNotFoundException e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Picks a power of 1024 from the base-10 logarithm ratio, then prints one optional decimal
     * with grouping. For example, 1536 bytes gives log10(1536)/log10(1024) ≈ 1.06, so unitIndex is
     * 1, 1536/1024 = 1.5, and the result is "1.5 KB". A value of 500 gives index 0 and "500 B".
     * Zero or negative sizes return a bare "0" with no unit.
     */
    public static String formatSize(long size) {
        if (size <= 0) {
            return "0";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        // Unit index is the base-1024 magnitude of the size
        int unitIndex = (int) (Math.log10(value) / Math.log10(1024.0));
        DecimalFormat format = new DecimalFormat("#,##0.#");
        double divisor = Math.pow(1024.0, unitIndex);
        return format.format(value / divisor) + " " + units[unitIndex];
    }

    /**
     * Returns versionName, which may itself be null, or null when the package is missing.
     */
    private String getVersion(String pName) {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        PackageInfo pInfo;
        String version = null;

        try {
            pInfo = pm.getPackageInfo(pName, 0);
            version = pInfo.versionName;
            System.out.println("this is package version " + version);
            return version;
        } catch (NameNotFoundException e) {
            System.out.println(e);
            return null;
        }
    }

    /**
     * Caches a row's child views in its tag, so recycled rows skip findViewById.
     */
    private class PermissionViewHolder {
        private TextView
                titleView,
                descriptionView;
        private ImageView iconView;
    }

    /**
     * Adapts the shared collections filled by loadPermissions. It must only be attached and
     * notified after that fill finishes on the worker thread.
     */
    private class PermissionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            System.out.println("in here at getView size" + permissionGroupNames.size());
            return permissionGroupNames.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the group info.
            return position;
        }

        @Override
        public View getView(int position, View cv, ViewGroup parent) {
            PermissionViewHolder permissionViewHolder;
            // A null convertView means a fresh row is inflated and given a holder. Otherwise the
            // holder stored in its tag is reused.
            if (cv == null) {
                cv = getLayoutInflater().inflate(R.layout.permission_info_item, null);
                permissionViewHolder = new PermissionViewHolder();
                permissionViewHolder.titleView = (TextView) cv.findViewById(R.id.txt_title);
                permissionViewHolder.descriptionView = (TextView) cv.findViewById(R.id.subtxt_title);
                permissionViewHolder.iconView = (ImageView) cv.findViewById(R.id.imageView);
                cv.setTag(permissionViewHolder);
            } else {
                permissionViewHolder = (PermissionViewHolder) cv.getTag();
            }
            System.out.println("in here at getView");
            CharSequence nameText = permissionGroups.get(permissionGroupNames.get(position)).loadLabel(packageManager);
            CharSequence descriptionText = permissionGroups.get(permissionGroupNames.get(position)).loadDescription(packageManager);

            permissionViewHolder.titleView.setText(nameText);
            // The description is only written when non-empty. Otherwise the view keeps whatever
            // text it already had.
            if (descriptionText != null && descriptionText.length() > 0) {
                permissionViewHolder.descriptionView.setText(descriptionText);
            }
            System.out.println("in here at getView " + nameText + " msg " + descriptionText);
            permissionViewHolder.iconView.setImageDrawable(permissionGroups.get(permissionGroupNames.get(position)).loadIcon(packageManager));
            // The black tint is applied only above KitKat. On older versions the icon keeps its
            // own colours.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                permissionViewHolder.iconView.setColorFilter(getResources().getColor(R.color.black));
            }

            return cv;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Shows a spinner dialog, loads the permission groups on a worker thread, then swaps in the
     * list or the empty-state text on the UI thread.
     */
    private class ScanPermissionTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ScanPermissionActivity.this);
            progressDialog.setTitle("Please Wait...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            loadPermissions(packageName);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (progressDialog != null) {
                progressDialog.cancel();

                // The adapter is attached only here, after the collections are complete, so
                // getCount never sees a half-filled list.
                permissionList.setAdapter(adapter);
                adapter.notifyDataSetChanged();

                // No accepted group hides the list and shows noPermissionView instead.
                if (permissionGroupNames.size() == 0) {
                    permissionList.setVisibility(View.GONE);
                    noPermissionView.setVisibility(View.VISIBLE);
                } else {
                    permissionList.setVisibility(View.VISIBLE);
                    noPermissionView.setVisibility(View.GONE);
                }
            }
        }
    }
}
