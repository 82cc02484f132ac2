/*
 * Provides the three main tabs to a view pager: tools at position 0, the cleaner home at 1 and the
 * options screen at 2.
 */
package com.drabeno.superphonecleaner.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drabeno.superphonecleaner.tool.HomeFragment;
import com.drabeno.superphonecleaner.tool.MeFragment;
import com.drabeno.superphonecleaner.tool.ToolFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private ToolFragment toolFragment;
    private HomeFragment cleanerFragment;
    private MeFragment optionsFragment;


    /**
     * The three fragments are created once here, so getItem returns the same instance each time a
     * position is asked for.
     */
    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        toolFragment = new ToolFragment();
        cleanerFragment = new HomeFragment();
        optionsFragment = new MeFragment();
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return toolFragment;
        } else if (position == 1) {
            return cleanerFragment;
        }
        // Any position other than 0 or 1 gets the options fragment; with a count of 3, that is
        // only position 2.
        return optionsFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }



}
