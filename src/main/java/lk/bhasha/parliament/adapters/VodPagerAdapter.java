package lk.bhasha.parliament.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

import lk.bhasha.parliament.fragments.AudioFragment;
import lk.bhasha.parliament.fragments.VideoFragment;

/**
 * Adapter for Video On Demand fragments (Audio & Video)
 */

public class VodPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> tabTitles;
    private int pageCount;
    private String date;
    private String desc;

    /**
     * Constructor for the Video On Demand pager
     *
     * @param fm FragmentManager
     * @param tabTitles titles of the tabs
     * @param date date passed to the fragments
     * @param desc description passed to the fragments
     */
    public VodPagerAdapter(FragmentManager fm, ArrayList<String> tabTitles, String date, String desc) {
        super(fm);
        this.tabTitles = tabTitles;
        // The count is fixed here. The titles list must follow the page order, with the first
        // title for video.
        this.pageCount = tabTitles.size();
        this.date = date;
        this.desc = desc;
    }

    public Fragment getItem(int position) {

        // Position 0 is the video page, and every other position gets an audio page. Both receive
        // the same date and description.
        return position == 0 ?
                VideoFragment.getInstance(position, this.date, this.desc)
                : AudioFragment.getInstance(position, this.date, this.desc);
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
        return tabTitles.get(position);
    }

}
