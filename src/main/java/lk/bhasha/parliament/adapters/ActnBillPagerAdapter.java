/*
 * Supplies the two pages of the act-and-bill screen, with an ActFragment at position 0 and a
 * BillFragment at position 1, along with tab titles and optional icon names. Each fragment it
 * creates is appended to the caller's list, so other code can reach the live fragments in creation
 * order.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.parliament.fragments.ActFragment;
import lk.bhasha.parliament.fragments.BillFragment;
import lk.bhasha.parliament.views.SlidingTabLayout;

public class ActnBillPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider {

    private int pageCount;
    private ArrayList<String> tabTitles;
    private String[] tabIcons;
    private ArrayList<Fragment> fragmentList;
    private boolean isOpenFromDashboard;

    public ActnBillPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles,String[] tabIcons, ArrayList<Fragment> fragmentList,boolean isOpenFromDashboard) {
        super(fm);

        this.tabTitles = tabTitles;
        // The page count is taken once from the titles list, so later changes to that list do not
        // change it.
        this.pageCount = tabTitles.size();
        this.tabIcons = tabIcons;
        this.fragmentList = fragmentList;
        this.isOpenFromDashboard = isOpenFromDashboard;
    }

    public ActnBillPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles,ArrayList<Fragment> fragmentList, boolean isOpenFromDashboard) {
        this(fm, tabTitles, null, fragmentList,isOpenFromDashboard);
    }

    @Override
    public Fragment getItem(int position) {

        // getItem runs only when the fragment manager holds no fragment for the position, so
        // fragments the manager restores are not appended to fragmentList. Positions past 1 return
        // null.
        switch (position) {
            case 0: // Act
                ActFragment actFragment = ActFragment.getInstance(isOpenFromDashboard);
                if(fragmentList != null)
                    fragmentList.add(actFragment);
                return actFragment;

            case 1: //  Bill
                BillFragment billFragment = new BillFragment();
                if(fragmentList != null)
                    fragmentList.add(billFragment);

                return billFragment;
        }

        return null;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Upper-casing uses Locale.US so the result does not vary with the device locale; scripts
        // without case pass through unchanged.
        return tabTitles.get(position).toUpperCase(Locale.US);
    }

    @Override
    public String getPageIconResId(int position) {
        // Returns an empty string when no icons were given, as with the shorter constructor, or
        // when the position is past the end of the array.
        return (tabIcons != null && position < tabIcons.length) ? tabIcons[position] : "";
    }
}
