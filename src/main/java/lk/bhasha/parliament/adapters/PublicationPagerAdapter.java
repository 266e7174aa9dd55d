/*
 * Turns a list of publication categories into swipeable pages, with one PublicationFragment per
 * category. It also supplies SlidingTabLayout with upper-cased tab titles and optional tab icon
 * names.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.Locale;

import lk.bhasha.parliament.fragments.PublicationFragment;
import lk.bhasha.parliament.model.PublicationCategory;
import lk.bhasha.parliament.views.SlidingTabLayout;

public class PublicationPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.TabIconProvider {

    private List<PublicationCategory> publicationCategoryList;
    private int pageCount;
    private String[] tabIcons;

    public PublicationPagerAdapter(FragmentManager fm, List<PublicationCategory> publicationCategoryList, String[] tabIcons) {
        super(fm);
        this.publicationCategoryList = publicationCategoryList;
        // The page count is fixed here from the list size, so entries added to or removed from the
        // list later do not change the number of pages.
        this.pageCount = publicationCategoryList.size();
        this.tabIcons = tabIcons;
    }

    public PublicationPagerAdapter(FragmentManager fm, List<PublicationCategory> publicationCategoryList) {
        this(fm, publicationCategoryList, null);
    }

    @Override
    public Fragment getItem(int position) {
        int catId = publicationCategoryList.get(position).getCategory_id();
        // Locale.US keeps the upper-casing the same whatever the device language is, and
        // getPageTitle produces the same text for the tab.
        String catName = publicationCategoryList.get(position).getCategory().toUpperCase(Locale.US);
        return PublicationFragment.getInstance(catId, catName);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return publicationCategoryList.get(position).getCategory().toUpperCase(Locale.US);
    }

    @Override
    public String getPageIconResId(int position) {
        // Returns an empty string when no icons were given or the position is past the end of the
        // array, e.g. position 3 with two icons.
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }
}
