/*
 * Builds the question tabs with one page per title. Page 0 shows answered questions and every
 * later page shows the still-to-be-answered list. Both fragments are kept in static fields so
 * other classes can reach them.
 */
package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Locale;

import lk.bhasha.parliament.fragments.QnAFragment;
import lk.bhasha.parliament.views.SlidingTabLayout;

public class QnAPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabIconProvider {

    private ArrayList<String> tabTitles;
    private int pageCount;
    private String[] tabIcons;
    /**
     * getItem sets these each time it creates a page, so they hold the most recently created
     * instances and stay null until then.
     */
    public static QnAFragment answeredFragment, toBeAnsweredFragment;

    public static int currentViewId;

    public QnAPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, String[] tabIcons) {
        super(fm);
        this.tabTitles = tabTitles;
        this.pageCount = tabTitles.size();
        this.tabIcons = tabIcons;
        // Reset to 1 whenever a new adapter is built.
        currentViewId = 1;
    }

    public QnAPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles) {
        this(fm, tabTitles, null);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles.get(position).toUpperCase(Locale.US);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets QnAFragment(1) and any other position gets QnAFragment(2). With three
        // titles, pages 1 and 2 would both be the second kind.
        if (position == 0) {
            answeredFragment = new QnAFragment(1);
            return answeredFragment;
        } else {
            toBeAnsweredFragment = new QnAFragment(2);
            return toBeAnsweredFragment;
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public String getPageIconResId(int position) {
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }
}
