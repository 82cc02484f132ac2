/*
 * Serves the fragments and tab titles for a pager from two parallel lists. addFragment appends to
 * both at once, so index n gives the nth fragment and its title, and getCount follows the fragment
 * list. getItem returns the stored instance rather than building a new one.
 */
package weltabex.appsbackup;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> fragments =new ArrayList<>();
    private ArrayList<String> titles =new ArrayList<>();
    private FragmentManager fragmentManager;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
        fragmentManager = fm;
    }
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    public void addFragment(Fragment fragment,String title){
        fragments.add(fragment);
        titles.add(title);
    }
    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
