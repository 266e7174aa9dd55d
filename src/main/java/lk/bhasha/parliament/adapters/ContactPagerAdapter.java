/*
 * Pages the contact screen: page 0 builds the secretariat contact fragment, and every other page
 * builds the member contact fragment with the stored member id. Tab titles are upper-cased in the
 * US locale, and tab icons come from an optional array.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.parliament.fragments.SecretariatContactFragment;
import lk.bhasha.parliament.fragments.YourMPContactFragment;
import lk.bhasha.parliament.views.SlidingTabLayout;

public class ContactPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider {
    private ArrayList<String> tabTitles;
    private int pageCount;
    private String[] tabIcons;
    /**
     * Stays -1 unless the memberId constructor is used; it is passed to every page after the
     * first.
     */
    private int memberId = -1;

    public ContactPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, String[] tabIcons) {
        super(fm);
        this.tabTitles = tabTitles;
        // The page count is fixed from the titles at construction, so later changes to the list do
        // not change getCount.
        pageCount = this.tabTitles.size();
        this.tabIcons = tabIcons;
    }

    public ContactPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles){
       this(fm, tabTitles, null);
    }

    public ContactPagerAdapter (FragmentManager fm, ArrayList<String> tabTitles, int memberId) {
        this(fm, tabTitles, null);
        this.memberId = memberId;
    }

    @Override
    public Fragment getItem(int page) {
        return page == 0 ? SecretariatContactFragment.getInstance(page) :
                YourMPContactFragment.getInstance(page, memberId);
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
        // Returns an empty string when no icon array was given or when the position is past its
        // end.
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }
}
