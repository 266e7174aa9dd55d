/*
 * Pages member lists for a tabbed view: position 0 gets MemberListFragment(1) and every other
 * position gets MemberListFragment(0). Each new fragment is also stored in a static field so other
 * code can reach it. Tab titles are upper-cased with the US locale, and tab icons come from an
 * optional array with "" as the fallback. The page count is fixed to the size of the title list
 * when the adapter is constructed.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.parliament.fragments.MemberListFragment;
import lk.bhasha.parliament.views.SlidingTabLayout;

public class MemberPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider{
    private ArrayList<String> tabTitles;
    private int pageCount;
    private String[] tabIcons;
    /**
     * Each field holds the fragment created last for its tab and is replaced whenever getItem
     * creates another, or a recreated fragment's view is created.
     */
    public static MemberListFragment dataForCurrent, dataForPast;

    public MemberPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, String[] tabIcons) {
        super(fm);
        this.tabTitles = tabTitles;
        // The count is captured once, so titles added to or removed from the list later do not
        // change the number of pages.
        this.pageCount = tabTitles.size();
        this.tabIcons = tabIcons;
    }

    public MemberPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles) {
        this(fm, tabTitles, null);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment memeberListFragment;
        // Only position 0 uses argument 1, and any position from 1 up creates a fragment with
        // argument 0 and overwrites dataForPast.
        if(position == 0) {
            dataForCurrent = new MemberListFragment(1);
            memeberListFragment = dataForCurrent;
        }else {
            dataForPast = new MemberListFragment(0);
            memeberListFragment = dataForPast;
        }
        return memeberListFragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase(Locale.US);
    }

    @Override
    public String getPageIconResId(int position) {
        // "" is returned when there is no icon array or when the position is past its end. For
        // example, with two icons, position 2 gives "".
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }

}
