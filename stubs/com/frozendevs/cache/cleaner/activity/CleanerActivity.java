/*
 * Replacement (written from its callers; no registry serves it): the cache cleaner screen of the embedded cache
 * cleaner. It lists, per app, the cache folders JunkDataAPI.findCache can reach with their sizes and a total;
 * Clean all empties them and shows what was freed.
 */
package com.frozendevs.cache.cleaner.activity;

import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import org.mazhuang.cleanexpert.api.JunkDataAPI;

import java.io.File;
import java.util.List;
import java.util.Map;

public class CleanerActivity extends AppCompatActivity {

    private TextView totalText;
    private Button cleanButton;
    private ArrayAdapter<Map.Entry<String, List<File>>> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_cleaner);
        totalText = findViewById(R.id.cache_total);
        cleanButton = findViewById(R.id.cache_clean);
        adapter = new CacheAdapter();
        ((ListView) findViewById(R.id.cache_list)).setAdapter(adapter);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long freed = 0;
                for (int i = 0; i < adapter.getCount(); i++) {
                    freed += JunkDataAPI.delete(adapter.getItem(i).getValue());
                }
                adapter.clear();
                cleanButton.setEnabled(false);
                totalText.setText(getString(R.string.cache_freed, Formatter.formatFileSize(CleanerActivity.this, freed)));
            }
        });

        new AsyncTask<Void, Void, Map<String, List<File>>>() {
            @Override
            protected Map<String, List<File>> doInBackground(Void... params) {
                return JunkDataAPI.findCache(getApplicationContext());
            }

            @Override
            protected void onPostExecute(Map<String, List<File>> caches) {
                long total = 0;
                for (Map.Entry<String, List<File>> cache : caches.entrySet()) {
                    long size = JunkDataAPI.sizeOf(cache.getValue());
                    if (size > 0) {
                        adapter.add(cache);
                        total += size;
                    }
                }
                totalText.setText(total > 0
                        ? getString(R.string.cache_found, Formatter.formatFileSize(CleanerActivity.this, total))
                        : getString(R.string.cache_none));
                cleanButton.setEnabled(total > 0);
            }
        }.execute();
    }

    /** One row per app: its icon and name (the package name when it is not installed) and its cache size. */
    private class CacheAdapter extends ArrayAdapter<Map.Entry<String, List<File>>> {

        CacheAdapter() {
            super(CleanerActivity.this, R.layout.cache_item);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.cache_item, parent, false);
            }
            Map.Entry<String, List<File>> cache = getItem(position);
            PackageManager pm = getPackageManager();
            ImageView icon = view.findViewById(R.id.cache_icon);
            TextView name = view.findViewById(R.id.cache_app);
            try {
                icon.setImageDrawable(pm.getApplicationIcon(cache.getKey()));
                name.setText(pm.getApplicationLabel(pm.getApplicationInfo(cache.getKey(), 0)));
            } catch (PackageManager.NameNotFoundException e) {
                icon.setImageDrawable(pm.getDefaultActivityIcon());
                name.setText(cache.getKey());
            }
            ((TextView) view.findViewById(R.id.cache_size)).setText(
                    Formatter.formatFileSize(CleanerActivity.this, JunkDataAPI.sizeOf(cache.getValue())));
            return view;
        }
    }
}
