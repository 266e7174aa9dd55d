/*
 * Feeds the statistics pager one StatsFragment per tab, each created with its tab index. It also
 * gives SlidingTabLayout the tab titles and optional icon strings through TabIconProvider.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.parliament.fragments.StatsFragment;
import lk.bhasha.parliament.views.SlidingTabLayout;

/**
 * Adapter for Statistics page fragments
 */

public class StatsPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider {


    private ArrayList<String> tabTitles;
    private String[] tabIcons;
    private int pageCount;

    public StatsPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles,String[] tabIcons) {
        super(fm);
        this.tabTitles = tabTitles;
        // The count is captured once, so titles added to the list later do not add pages.
        this.pageCount = tabTitles.size();
        this.tabIcons = tabIcons;
    }


    public StatsPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles) {
        // With no icons, getPageIconResId returns an empty string for every position.
        this(fm, tabTitles, null);
    }


    public Fragment getItem(int position) {
       return  new StatsFragment(position);
    }

    /**
     * Get the number of fragments
     *
     * @return count
     */
    public int getCount() {
        return pageCount;
    }


    public CharSequence getPageTitle(int position) {
        // Locale.US makes the upper-casing independent of the device locale.
        return tabTitles.get(position).toUpperCase(Locale.US);
    }


    public String getPageIconResId(int position) {
        // A position past the end of the icon array, or a missing array, gives an empty string
        // instead of throwing.
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }
}
