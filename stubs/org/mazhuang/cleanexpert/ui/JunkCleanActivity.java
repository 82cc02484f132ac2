/*
 * Replacement (written from its callers; no registry serves it): the junk cleaner screen of the embedded cleaner.
 * It scans external storage through JunkDataAPI.findJunk, shows the junk grouped with sizes and a total, and
 * Clean deletes exactly those files and shows what was freed.
 */
package org.mazhuang.cleanexpert.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.drabeno.superphonecleaner.R;

import org.mazhuang.cleanexpert.api.JunkDataAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JunkCleanActivity extends AppCompatActivity {

    private static final int[] GROUP_NAMES = {R.string.junk_group_tmp, R.string.junk_group_log,
            R.string.junk_group_thumbnails};

    private TextView totalText;
    private ExpandableListView junkList;
    private Button cleanButton;
    private List<List<File>> junk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_clean);
        totalText = findViewById(R.id.junk_total);
        junkList = findViewById(R.id.junk_list);
        cleanButton = findViewById(R.id.junk_clean);
        cleanButton.setEnabled(false);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long freed = 0;
                for (List<File> group : junk) {
                    freed += JunkDataAPI.delete(group);
                }
                cleanButton.setEnabled(false);
                junkList.setAdapter((SimpleExpandableListAdapter) null);
                totalText.setText(getString(R.string.junk_freed, size(freed)));
            }
        });

        new AsyncTask<Void, Void, List<List<File>>>() {
            @Override
            protected List<List<File>> doInBackground(Void... params) {
                return JunkDataAPI.findJunk();
            }

            @Override
            protected void onPostExecute(List<List<File>> found) {
                showJunk(found);
            }
        }.execute();
    }

    private void showJunk(List<List<File>> found) {
        junk = found;
        long total = 0;
        List<Map<String, String>> groups = new ArrayList<>();
        List<List<Map<String, String>>> children = new ArrayList<>();
        for (int i = 0; i < found.size(); i++) {
            long groupSize = JunkDataAPI.sizeOf(found.get(i));
            total += groupSize;
            groups.add(row(getString(GROUP_NAMES[i]),
                    getString(R.string.junk_group_size, found.get(i).size(), size(groupSize))));
            List<Map<String, String>> files = new ArrayList<>();
            for (File file : found.get(i)) {
                files.add(row(file.getPath(), size(file.length())));
            }
            children.add(files);
        }
        String[] from = {"name", "size"};
        int[] to = {android.R.id.text1, android.R.id.text2};
        junkList.setAdapter(new SimpleExpandableListAdapter(this,
                groups, android.R.layout.simple_expandable_list_item_2, from, to,
                children, android.R.layout.simple_list_item_2, from, to));
        totalText.setText(total > 0 ? getString(R.string.junk_found, size(total)) : getString(R.string.junk_none));
        cleanButton.setEnabled(total > 0);
    }

    private String size(long bytes) {
        return Formatter.formatFileSize(this, bytes);
    }

    private static Map<String, String> row(String name, String size) {
        Map<String, String> row = new HashMap<>();
        row.put("name", name);
        row.put("size", size);
        return row;
    }
}
