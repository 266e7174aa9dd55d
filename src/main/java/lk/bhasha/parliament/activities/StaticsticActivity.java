/*
 * Builds a two-tab statistics screen. onCreate gives a StatsPagerAdapter with localized tab titles
 * to the ViewPager, links the SlidingTabLayout to that pager and then sets up the toolbar. Every
 * title comes from the arrays below at the index returned by
 * AppHandler.getSelelctedLanguageConstant and passes through SettRenderingEngine before display.
 */
package lk.bhasha.parliament.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.StatsPagerAdapter;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * Statistics in two tabs: member statistics (page 0) and parliament statistics (page 1).
 */
public class StaticsticActivity extends AppCompatActivity {

    /**
     * Entries are indexed by AppHandler.getSelelctedLanguageConstant: Sinhala, English, Tamil.
     */
    private static final String[] STATISTICS_TITLE = {"සංඛ්‍යා විස්තර", "Statistics", "புள்ளிவிபரவியல்"};

    /**
     * Title of the first tab, in the same language order as STATISTICS_TITLE.
     */
    private static final String[] MEMBER_STATISTICS_TITLE = {"මන්ත්‍රීවරුන්ගේ සංඛ්‍යා විස්තර", "Member Statistics", "உறுப்பினர் புள்ளிவிபரங்கள்"};

    /**
     * Title of the second tab, in the same language order.
     */
    private static final String[] PARLIAMENT_STATISTICS_TITLE = {"පාර්ලිමේන්තු සංඛ්‍යා විස්තර", "Parliament Statistics", "பாராளுமன்ற புள்ளிவிபரங்கள்"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staticstic);

        ViewPager mPager = (ViewPager) findViewById(R.id.view_pager);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // The title order matches StatsPagerAdapter's pages: member statistics first.
        StatsPagerAdapter adapter = new StatsPagerAdapter(getSupportFragmentManager(), getTabTitlesByLanguage());
        // The adapter is attached before setViewPager so that the tab strip is built from a pager
        // that already has its pages.
        mPager.setAdapter(adapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);
        mSlidingTabLayout.setViewPager(mPager);

        setUpActionBar();
        AppHandler.showSnackBarOnNoData(mPager);
    }

    private void setUpActionBar() {

        // Initializing Toolbar and setting it as the action bar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // If the layout has no toolbar, no action bar, up navigation or title is set up.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            // The toolbar's navigation arrow closes the screen directly through this listener.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            // Expected range is 0 to 2; any other value makes the array lookup below throw.
            int index = AppHandler.getSelelctedLanguageConstant(this);
            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            // The converted title is wrapped in a bold tag and parsed by Html.fromHtml, so the
            // TextViewPlus receives bold styled text.
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(STATISTICS_TITLE[index]) + "</b>"));
        }
    }

    /**
     * Returns the two tab titles in pager order. For example, index 1 gives the converted "Member
     * Statistics" and then "Parliament Statistics".
     */
    private ArrayList<String> getTabTitlesByLanguage() {

        SettRenderingEngine settRenderingEngine = new SettRenderingEngine(this);
        ArrayList<String> tabTitlesList = new ArrayList<>();

        int index = AppHandler.getSelelctedLanguageConstant(this);
        tabTitlesList.add(settRenderingEngine.getSettString(MEMBER_STATISTICS_TITLE[index]));
        tabTitlesList.add(settRenderingEngine.getSettString(PARLIAMENT_STATISTICS_TITLE[index]));

        return tabTitlesList;
    }
}
