/*
 * Hosts two tabs, installed apps at position 0 and backed-up apps at position 1, plus a search box
 * that filters whichever tab is showing by app name. Updates meant for a tab that is not visible
 * are queued in the public refresh lists, each with a flag. They are handed to the fragment when
 * its tab is selected. shareFiles sends files to another app as FileProvider content URIs.
 */
package weltabex.appsbackup;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.drabeno.superphonecleaner.R;
import com.drabeno.superphonecleaner.util.AnimationHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BackupActivity extends AppCompatActivity {

    /**
     * Filled by other code while the matching tab is hidden. onPageSelected delivers each list to
     * its fragment and then clears it.
     */
    public List<AppInfo> installedRefreshList = new ArrayList<>(), restoreRefreshList = new ArrayList<>();
    /**
     * Each flag is set alongside its list above. They are checked only when the tab at position 1
     * or 0, respectively, is selected.
     */
    public boolean restoreNeedsRefresh, installedNeedsRefresh;
    private ArrayList<File> backupFiles = new ArrayList();
    private TabPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    /**
     * Comes from the isNewBackup intent extra, and is false when the extra is absent.
     */
    public boolean isNewBackup;

    /**
     * Evaluated once, when the class loads. It names a folder at the root of primary external
     * storage.
     */
    public static String backupDirectory = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + File.separator + "Phone Cleaner AppsBackup";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isNewBackup = getIntent().getBooleanExtra("isNewBackup", false);

        setContentView(R.layout.appsbackup_backup_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getApplicationContext().getResources().getString(R.string.title_activity_backup));
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is attached before setupWithViewPager, so the tabs are built from its two
        // pages and their titles.
        setupViewPager();
        if (tabLayout != null) {
            tabLayout.setupWithViewPager(viewPager);
        }

        setupExtras();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Finishes the activity and plays the exit transition. The event still falls
                // through to super afterwards.
                finish();
                new AnimationHelper().animateTransition(BackupActivity.this, false);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.appsbackup_backup_search, menu);

        //search area
        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Looks up the SearchView's inner text field so its text and hint can be coloured white.
        final EditText et = (EditText) searchView.findViewById(R.id.search_src_text);
        et.setTextColor(getResources().getColor(R.color.White));
        et.setHintTextColor(getResources().getColor(R.color.White));

        //listen to search query text changes
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextChange(String searchText) {
                // Filters on every keystroke. Returning false lets SearchView continue its default
                // handling.
                filterApps(searchText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String searchText) {
                // Returning false leaves submission to SearchView's default action. Filtering has
                // already happened as the text changed.
                return false;
            }
        });


        return true;
    }

    /**
     * Works on a copy of the visible fragment's apps and drops each one whose name does not
     * contain the search text, ignoring case. The result goes back to the same fragment. Apps with
     * a null name are kept, and an empty search text keeps every app. Example: "cal" keeps
     * "Calculator" and "Calendar" and drops "Camera".
     */
    private void filterApps(String searchText) {
        List<AppInfo> filteredList = new ArrayList<>();
        Fragment frag = getCurrentFragment();

        boolean isInstalled = false;
        if (frag instanceof InstalledAppsFragment) {
            filteredList.addAll(((InstalledAppsFragment) frag).apps);
            isInstalled = true;
        } else if (frag instanceof BackupAppsFragment) {
            filteredList.addAll(((BackupAppsFragment) frag).apps);
        }

        Iterator<AppInfo> iter = filteredList.iterator();

        while (iter.hasNext()) {
            AppInfo info = iter.next();
            // Both sides are lowercased with the default locale, which makes the match
            // case-insensitive.
            boolean removeCurrent = info.getAppName() != null && !info.getAppName().toLowerCase().contains(searchText.toLowerCase());

            if (removeCurrent) {
                iter.remove();
            }
        }

        if (isInstalled && frag instanceof InstalledAppsFragment) {
            ((InstalledAppsFragment) frag).updateApps(filteredList);
        } else if (frag instanceof BackupAppsFragment) {
            ((BackupAppsFragment) frag).updateApps(filteredList);
        }
    }

    public Fragment getCurrentFragment() {
        // The index follows the order used in setupViewPager: 0 is the installed apps, 1 is the
        // backups.
        return pagerAdapter.getFragment(viewPager.getCurrentItem());
    }


    private void setupViewPager() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        InstalledAppsFragment installedAppsFragment = new InstalledAppsFragment();
        pagerAdapter.addFragment(installedAppsFragment, getString(R.string.frag_installed));
        BackupAppsFragment restoreAppsFragment = new BackupAppsFragment();
        pagerAdapter.addFragment(restoreAppsFragment, getString(R.string.frag_restore));

        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, so neither fragment's view is torn down while the other
        // tab is shown.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are hard-wired to the order the fragments were added. Each queue is
                // cleared and its flag reset only after the fragment has received it, so the
                // entries are delivered once.
                if (position == 1 && restoreNeedsRefresh) {
                    ((BackupAppsFragment) pagerAdapter.getItem(position))
                            .addApps(restoreRefreshList);
                    restoreRefreshList.clear();
                    restoreNeedsRefresh = false;
                } else if (position == 0 && installedNeedsRefresh) {
                    ((InstalledAppsFragment) pagerAdapter.getItem(position))
                            .refreshInstalled(installedRefreshList);
                    installedRefreshList.clear();
                    installedNeedsRefresh = false;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setupExtras() {
    }

    @SuppressLint("NewApi")
    public void shareFiles(List<String> fileList, String type) {
        //Create a ACTION_SEND_MULTIPLE Intent
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        sendIntent.setType("application");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                getString(R.string.files_to_share));
        // A null type falls back to the APK MIME type.
        if (type != null) {
            sendIntent.setType(type);
        } else {
            sendIntent.setType("application/vnd.android.package-archive");
        }

        ArrayList<Uri> files = new ArrayList<>();
        // Each path must lie under a directory configured for this FileProvider, or getUriForFile
        // throws IllegalArgumentException. An empty list still opens the chooser, with no streams
        // attached.
        for (String path : fileList) {
            File file = new File(path);
            // A content Uri from the same FileProvider that installApk uses; the receiving app
            // reads it through the granted permission.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
            files.add(uri);
        }
        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        // Lets the chosen receiver read the content URIs carried by this intent.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Wraps the intent in a chooser so the user picks the target app. 101 is the request code.
        startActivityForResult(Intent.createChooser(sendIntent, getString(R.string.share_using)), 101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
