/*
 * Hosts the two update lists in a ViewPager with tabs under a toolbar. The pages come from
 * SoftwareUpdatePagerAdapter, and the tab labels are set here. The options menu adds a settings
 * entry that opens ActivitySetting, and the up arrow closes the screen.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.drabeno.superphonecleaner.R;

/**
 * Software update screen: the user apps tab and the updated system apps tab of
 * SoftwareUpdatePagerAdapter under one toolbar, whose menu opens the update notification settings.
 */
public class SoftwareUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.softwareupdateactivity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.software_update));
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The 2 goes to the adapter with the fragment manager; the labels below assume exactly two
        // tabs, at positions 0 and 1.
        viewPager.setAdapter(new SoftwareUpdatePagerAdapter(getSupportFragmentManager(), 2));
        // The adapter gives no page titles, so the tabs are named here, in the adapter's order.
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // Labels must be set after setupWithViewPager, because that call builds the tabs from the
        // adapter and would replace text set earlier.
        tabLayout.getTabAt(0).setText(R.string.tab_user_apps);
        tabLayout.getTabAt(1).setText(R.string.tab_system_apps);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.softwareupdate_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both handled items still fall through to the superclass call, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.update_settings:
                startActivity(new Intent(this, ActivitySetting.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
