/*
 * Shows present and past parliament members in two swipeable tabs. The tab titles and the toolbar
 * header follow the selected language and pass through SettRenderingEngine before display.
 * onCreate builds a MemberPagerAdapter from getTabTitlesByLanguage, links the pager to the
 * SlidingTabLayout, then sets up the toolbar. The searchItemLayout panel is shared state:
 * selecting another page hides it, and the first back press closes it before a second press
 * finishes the activity.
 */
package lk.bhasha.parliament.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.MemberPagerAdapter;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class MemberListActivity extends AppCompatActivity {

    /**
     * Position 1 holds the English title, and getTabTitlesByLanguage reads the entry at the index
     * from AppHandler.getSelelctedLanguageConstant, so the entry order must match that index;
     * PAST_MEMBERS_TITLE uses the same order.
     */
    public static final String[] PRESENT_MEMBERS_TITLE = {"\u0dc0\u0dad\u0dca\u0db8\u0db1\u0dca \u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0dc0\u0dbb\u0dd4\u0db1\u0dca", "Present Members", "\u0ba4\u0bb1\u0bcd\u0baa\u0bc7\u0bbe\u0ba4\u0bc8\u0baf \u0b89\u0bb1\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bb0\u0bcd\u0b95\u0bb3\u0bcd"};

    public static final String[] PAST_MEMBERS_TITLE = {"\u0dc4\u0dd2\u0da7\u0db4\u0dd4 \u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0dc0\u0dbb\u0dd4\u0db1\u0dca", "Past Members", "\u0b95\u0b9f\u0ba8\u0bcd\u0ba4\u0b95\u0bbe\u0bb2 \u0b89\u0bb1\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bb0\u0bcd"};

    /**
     * Its visibility decides what the back button does, and the page listener hides it, so any
     * code that shows it must expect both.
     */
    public RelativeLayout searchItemLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list_dashboard);

        ViewPager mPager = (ViewPager) findViewById(R.id.view_pager);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        searchItemLayout = (RelativeLayout) findViewById(R.id.search_items);

        // The adapter gets exactly two titles, present first and past second, so tab 0 is the
        // present members page.
        MemberPagerAdapter adapter = new MemberPagerAdapter(getSupportFragmentManager(), getTabTitlesByLanguage());
        mPager.setAdapter(adapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);
        mSlidingTabLayout.setViewPager(mPager);

        setUpActionBar();
        // Hide the search panel whenever another page is selected
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int index) {
                searchItemLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageScrolled(int index, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int index) {
            }
        });

        AppHandler.showSnackBarOnNoData(searchItemLayout);
    }

    private void setUpActionBar() {

        // Initializing Toolbar and setting it as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, the header and the up navigation are skipped entirely.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The navigation icon finishes directly and does not go through onBackPressed,
                    // so an open search panel is not closed first.
                    finish();
                }
            });
            /* Use toolbar instead of action bar */

            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // A language code other than "eng", "sin" or "tam" leaves the header empty, and the
            // title then shows empty bold text.
            String header = "";
            if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                header = "Members of Parliament";
            } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                header = "\u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0dc0\u0dbb\u0dd4\u0db1\u0dca\u0d9c\u0dda \u0db1\u0dcf\u0db8\u0dcf\u0dc0\u0dbd\u0dd2\u0dba";
            } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                header = "\u0b89\u0bb1\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bb0\u0bcd\u0b95\u0bb3\u0bcd \u0ba4\u0b95\u0bb5\u0bb2\u0bcd \u0ba4\u0bbf\u0bb0\u0b9f\u0bcd\u0b9f\u0bc1";
            }

            // The built-in title is cleared so only the custom TextViewPlus title in the toolbar
            // shows text.
            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            // The header is converted by getSettString first, then wrapped in <b> tags and parsed
            // by Html.fromHtml to render bold.
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(header) + "</b>"));
        }
    }


    @Override
    public void onBackPressed() {
        // If the search panel is visible, a back press only hides it and the activity stays open;
        // the next press finishes.
        if (searchItemLayout.getVisibility() == View.VISIBLE) {
            searchItemLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    private ArrayList<String> getTabTitlesByLanguage() {

        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(this);
        ArrayList<String> tabTitlesList = new ArrayList<>();

        // The language index is used directly as an array index, so any value outside 0 to 2
        // throws ArrayIndexOutOfBoundsException.
        int index = AppHandler.getSelelctedLanguageConstant(this);
        tabTitlesList.add(settRenderingEngine.getSettString(PRESENT_MEMBERS_TITLE[index]));
        tabTitlesList.add(settRenderingEngine.getSettString(PAST_MEMBERS_TITLE[index]));

        return tabTitlesList;
    }
}
