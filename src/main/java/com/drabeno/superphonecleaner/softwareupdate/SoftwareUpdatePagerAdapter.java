/*
 * Supplies the pages of a ViewPager: the downloaded-apps list first and the updated-system-apps
 * list second, with the page count set by the caller.
 */
package com.drabeno.superphonecleaner.softwareupdate;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class SoftwareUpdatePagerAdapter extends FragmentStatePagerAdapter {

    private int fragmentCount;

    public SoftwareUpdatePagerAdapter(FragmentManager fm, int fragmentCount) {
        super(fm);
        this.fragmentCount = fragmentCount;
    }

    @Override
    public Fragment getItem(int position) {
        // Only positions 0 and 1 have fragments; any other position returns null.
        switch (position) {
            case 0:
                return new DownloadedAppsFragment();
            case 1:
                return new SystemAppsFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragmentCount;
    }
}
