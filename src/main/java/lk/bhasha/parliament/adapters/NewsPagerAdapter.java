/*
 * Provides one pager page per NewsCategory, each built as a new NewsCategoryFragment for that
 * category's id. Because this is a state pager adapter, pages that move off screen can be
 * destroyed and later rebuilt through getItem. Tab titles are the category names upper-cased with
 * the US locale, and icons come from an optional array with "" as the fallback. The page count is
 * fixed to the list size when the adapter is constructed.
 */
package lk.bhasha.parliament.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;
import java.util.Locale;

import lk.bhasha.parliament.fragments.NewsCategoryFragment;
import lk.bhasha.parliament.model.NewsCategory;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;

public class NewsPagerAdapter extends FragmentStatePagerAdapter implements SlidingTabLayout.TabIconProvider{

    private List<NewsCategory> newsCategories;
    private int pageCount;
    private String[] tabIcons;

    private SettRenderingEngine settRenderingEngine;
    private Context context;


    public NewsPagerAdapter(FragmentManager fm, List<NewsCategory> newsCategories, String[] tabIcons, Context context) {
        super(fm);
        this.newsCategories = newsCategories;
        // Captured once, so categories added to the list later do not become pages unless a new
        // adapter is created.
        this.pageCount = newsCategories.size();
        this.tabIcons = tabIcons;
        this.context = context;
        settRenderingEngine = new SettRenderingEngine(context);
    }

    public NewsPagerAdapter(FragmentManager fm, List<NewsCategory> newsCategories, Context context) {
        this(fm, newsCategories, null, context);
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on every call, keyed only by the category id at this position.
        return new NewsCategoryFragment(newsCategories.get(position).getNews_category_id());
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return newsCategories.get(position).getCategory_name().toUpperCase(Locale.US);
    }

    @Override
    public String getPageIconResId(int position) {
        // Positions with no matching icon, or a null icon array, give "".
        return tabIcons != null && position < tabIcons.length ? tabIcons[position] : "";
    }
}
