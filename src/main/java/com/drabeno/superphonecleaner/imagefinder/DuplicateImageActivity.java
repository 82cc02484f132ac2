/*
 * Screen that scans the public DCIM directory for duplicate images, fills DuplicateAdapter with
 * the groups as they are found, and lets the user delete the marked copies. The scan task reports
 * through the DuplicateScanListener callbacks, and the group and completion callbacks move their
 * UI work onto the main thread with runOnUiThread. On completion the adapter is switched to auto
 * mode, which picks a primary in each group and redraws the grid. The adapter calls back into
 * refreshCounts and showDeleteDialog. The clean button runs DeleteTask, which deletes every marked
 * image and then closes the screen.
 */
package com.drabeno.superphonecleaner.imagefinder;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import app.cyvabex.AdBannerLoader;

import com.c.a.SectionedSpanSizeLookup;
import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.imagefinder.DuplicateImageFindTask.DuplicateGroup;
import com.squareup.picasso.ClearCache;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DuplicateImageActivity extends AppCompatActivity implements DuplicateImageFindTask.DuplicateScanListener {


    private DuplicateAdapter adapter;
    private TextView messageText;
    private TextView imageCountText;
    private TextView totalSizeText;
    private RecyclerView photoList;
    private Button cleanButton;
    private LinearLayout adsBannerLayout;
    /**
     * Copied from the adapter when the clean button is pressed.
     */
    int selectedCount;
    /**
     * Every group found, kept alongside the adapter's own list.
     */
    private List<DuplicateGroup> sections = new ArrayList<>();

    private void loadAds() {
        // The banner view comes from AdBannerLoader and is appended to this layout.
        adsBannerLayout = (LinearLayout) findViewById(R.id.adsBannerPhoto);
        AdBannerLoader adsLoader = new AdBannerLoader();
        adsBannerLayout.addView(adsLoader.getBannerView(this));
    }

    private void showNoData(){
    // The no-data text replaces the clean button when the scan finds no duplicates.
    findViewById(R.id.txt_nodata).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_clean).setVisibility(View.GONE);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duplicate_images);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle(getResources().getString(R.string.photo_cleaner_title));
        toolbar.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        photoList = (RecyclerView) findViewById(R.id.junk_list);
        adapter = new DuplicateAdapter(this);

        photoList.setAdapter(adapter);
        // Three columns, matching the cell size that DuplicateAdapter and ImageViewHolder derive
        // from a third of the screen width.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        photoList.setLayoutManager(layoutManager);
        photoList.addItemDecoration(new GridSpacingItemDecoration(3, 10, false));
        photoList.setItemAnimator(new DefaultItemAnimator());

        // The scan starts before the text views below are looked up. This works because its
        // UI-thread callbacks cannot run until onCreate has returned.
        startScan();


        Switch autoSelectSwitch = (Switch) findViewById(R.id.enable);
        // Each toggle rebuilds the marks and counters. On keeps the largest image of each group;
        // off counts only hand-ticked images.
        autoSelectSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                adapter.setAutoSelect(isChecked);
            }
        });


        imageCountText = (TextView) findViewById(R.id.txt_image_count);
        totalSizeText = (TextView) findViewById(R.id.txt_total_size);
        messageText = (TextView) findViewById(R.id.txt_message);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // A delete needs at least one marked image, and the dialog's positive button
                    // starts DeleteTask.
                    selectedCount = adapter.getSelectedCount();
                    if (adapter.getSelectedCount() > 0)
                        showDeleteDialog(adapter.getSelectedCount(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new DeleteTask().execute();
                            }
                        });
                    else {
                        Toast.makeText(DuplicateImageActivity.this, getString(R.string.select_images), Toast.LENGTH_SHORT).show();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        loadAds();
    }

    public void refreshCounts() {
        // Redraws the count, the formatted byte total and the button label from the adapter's
        // running totals. The label is the delete string followed by the count in parentheses.
        imageCountText.setText(String.valueOf(adapter.getSelectedCount()));
        totalSizeText.setText(FileSizeFormatter.formatFileSize(adapter.getSelectedSize()).toString());

        cleanButton.setText(getResources().getString(R.string.delete)+"("+String.valueOf(adapter.getSelectedCount())+")");

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the recycled cells, then clears Picasso's cache through ClearCache.
        if (photoList != null)
            photoList.getRecycledViewPool().clear();
        ClearCache.clearCache(Picasso.get());
    }

    private void startScan() {
        DuplicateImageFindTask task = new DuplicateImageFindTask(this, this);
        // Only the public DCIM directory is scanned, and the task runs on the shared thread pool,
        // off the main thread.
        String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, rootPath);
    }

    /**
     * The directory, file and progress callbacks only log.
     */
    @Override
    public void onDirectoryEntered(String path, int fileCount) {
        System.out.println("MainActivity.onDuplicateFindStart " + path + " " + fileCount);
    }

    @Override
    public void onFileFound(String path, long size) {
        System.out.println("MainActivity.onDuplicateFindExecute " + path + " " + size);
    }

    @Override

    public void onProgressChanged(double percent) {
        System.out.println("MainActivity.onDuplicateFindProgressUpdate " + percent);

    }

    @Override
    public void onFilesScanned(final int fileCount, final long totalSize) {

        System.out.println("MainActivity.onDuplicateFindFinished " + fileCount + " " + FileSizeFormatter.formatFileSize(totalSize).toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messageText.setText(String.valueOf(fileCount) + " (" + FileSizeFormatter.formatFileSize(totalSize).toString() + ") " +
                        getString(R.string.image_scanned));
                // Turning on auto mode here computes the primaries and counters for every group
                // added during the scan, and it makes the grid's first full redraw.
                adapter.setAutoSelect(true);
                findViewById(R.id.progressBar).setVisibility(View.GONE);

                if(adapter.getItemCount()==0)
                  showNoData();
                else
                findViewById(R.id.btn_clean).setVisibility(View.VISIBLE);



            }
        });

    }

    @Override
    public void onGroupFound(final DuplicateGroup section) {

        System.out.println("MainActivity.onDuplicateSectionFind " + section.getGroupKey() + " " + section.getItems().size());

        // Sort by the items' natural order
        Collections.sort(section.getItems());

        // The sort runs on the calling thread. The group is appended to both lists on the main
        // thread, so the adapter's list is only changed there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                sections.add(section);
                adapter.addSection(section);

            }
        });
    }

    /**
     * Builds a non-cancelable confirmation whose title includes the count. Its delete button runs
     * the caller's listener, and cancel only dismisses it.
     */
    public void showDeleteDialog(final int selectedCount, DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.photo_delete) + " " + selectedCount + " " + getString(R.string.delete_photos)).setCancelable(false);
        builder.setMessage(getString(R.string.delete_msg))
                .setPositiveButton(getString(R.string.photo_delete), onClickListener).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows a non-cancelable spinner, deletes every group that has images to delete, then closes
     * the activity.
     */
    private class DeleteTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(DuplicateImageActivity.this, "", getString(R.string.duplicate_deleting), true, false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            // Returns at once, so onPostExecute follows right after the spinner appears.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // deleteAll walks the groups from the end and removes each one it processes. It runs
            // here on the main thread, right before the adapter is told, so that no layout pass
            // meets the shortened list first.
            adapter.deleteAll();
            Toast.makeText(DuplicateImageActivity.this, "Deleted", Toast.LENGTH_SHORT).show();
            adapter.notifyDataSetChanged();
            progressDialog.dismiss();

            // The Handler is bound to the main thread's looper here, and it closes the screen a
            // quarter second later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 250);

        }
    }


}
