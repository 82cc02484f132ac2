package com.drabeno.superphonecleaner.batchuninstaller;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.listener.TwoStringListener;
import com.drabeno.superphonecleaner.receiver.PackageRemovedReceiver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Lists the user apps with a check box each. Uninstall asks the system to uninstall each chosen app in
 * turn; PackageRemovedReceiver reports each removal, and the removed app leaves the list.
 */
public class BatchUninstaller extends AppCompatActivity implements TwoStringListener {

    private final ArrayList<ApplicationInfo> apps = new ArrayList<>();
    private final HashSet<String> chosen = new HashSet<>();
    private final PackageRemovedReceiver removedReceiver = new PackageRemovedReceiver();
    private AppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_uninstaller);

        PackageManager pm = getPackageManager();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
                    && !info.packageName.equals(getPackageName())) {
                apps.add(info);
            }
        }
        Collections.sort(apps, new ApplicationInfo.DisplayNameComparator(pm));
        adapter = new AppAdapter();
        ((ListView) findViewById(R.id.batch_list)).setAdapter(adapter);

        findViewById(R.id.batch_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (ApplicationInfo info : apps) {
                    if (chosen.contains(info.packageName)) {
                        startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
                    }
                }
            }
        });

        removedReceiver.setListener(this);
        removedReceiver.register(this);
    }

    @Override
    protected void onDestroy() {
        removedReceiver.unregister(this);
        super.onDestroy();
    }

    /** A package was removed: it leaves the list and the choice. */
    @Override
    public void onResult(String packageName, String action) {
        chosen.remove(packageName);
        for (int i = 0; i < apps.size(); i++) {
            if (apps.get(i).packageName.equals(packageName)) {
                apps.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public ApplicationInfo getItem(int position) {
            return apps.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.batch_item, parent, false);
            }
            final ApplicationInfo info = getItem(position);
            PackageManager pm = getPackageManager();
            ((ImageView) view.findViewById(R.id.batch_icon)).setImageDrawable(info.loadIcon(pm));
            ((TextView) view.findViewById(R.id.batch_name)).setText(info.loadLabel(pm));
            CheckBox check = view.findViewById(R.id.batch_check);
            check.setChecked(chosen.contains(info.packageName));
            check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        chosen.add(info.packageName);
                    } else {
                        chosen.remove(info.packageName);
                    }
                }
            });
            return view;
        }
    }
}
