/*
 * Shows the detail screen for an on-demand recording as two swiping tabs, with the tab titles and
 * the toolbar heading chosen by the selected app language. onCreate inflates the layout and
 * configures the tab strip, then builds the toolbar through setUpActionBar. It then reads the date
 * and description extras and hands them, with the localized titles, to a VodPagerAdapter that
 * backs the ViewPager the tab strip follows.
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
import lk.bhasha.parliament.adapters.VodPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class VideoOnDemandDetailActivity extends AppCompatActivity {

    private SlidingTabLayout slidingTabLayout;
    private ViewPager pager;

    private String desc;
    private String date;
    /**
     * Intent extra keys callers use to pass the recording's description and date.
     */
    public static String EXTRA_KEY_DESC="description";
    public static String EXTRA_KEY_DATE="date";


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_on_demand_detail);

        this.slidingTabLayout = (SlidingTabLayout) findViewById(R.id.vod_sliding_tabs);
        this.slidingTabLayout.setDistributeEvenly(true);
        this.slidingTabLayout.setSelectedIndicatorColors(R.color.black);
        this.pager = (ViewPager) findViewById(R.id.vod_view_pager);


        setUpActionBar();

        // The description is read only when the date extra is present; without it, both fields
        // stay null and the adapter receives null for each.
        if (getIntent().hasExtra(EXTRA_KEY_DATE)) {
            date = getIntent().getStringExtra(EXTRA_KEY_DATE);
            desc = getIntent().getStringExtra(EXTRA_KEY_DESC);
        }

        // Titles come from getTabTitlesByLanguage, so the tabs are ordered video first, then
        // audio.
        VodPagerAdapter vodPagerAdapter = new VodPagerAdapter(this.getSupportFragmentManager(),getTabTitlesByLanguage(),date,desc);
        this.pager.setAdapter(vodPagerAdapter);

        slidingTabLayout.setViewPager(this.pager);

        AppHandler.showSnackBarOnNoData(slidingTabLayout);

    }


    /**
     * Tab titles are indexed by the language constant; the entry at index 1 is English, in the
     * same order as the Sinhala, English and Tamil navigation arrays used elsewhere.
     */
    private final String[] VIDEO_TITLE = {"\u0daf\u0dd8\u0dc1\u0dca\u200d\u0dba","Video","\u0bb5\u0bc0\u0b9f\u0bbf\u0baf\u0bcb" };
    private final String[] AUDIO_TITLE = {"\u0dc1\u0dca\u200d\u0dbb\u0dc0\u0dca\u200d\u0dba","Audio","\u0b86\u0b9f\u0bbf\u0baf\u0bcb"};


    /**
     * Installs the toolbar as the action bar with a back arrow that finishes the activity, then
     * writes the localized screen heading in bold into the toolbar's own title view, leaving the
     * built-in title empty.
     */
    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        String header;
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            assert getSupportActionBar() != null;

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setTitle("");

            header="";

            // A language code other than eng, sin or tam leaves the heading empty; index 4 is this
            // screen's entry in each navigation array.
            if(AppHandler.getSelelctedLanguage(this).equals("eng")){
                header = Constantz.navigationItems[4];

            }else  if(AppHandler.getSelelctedLanguage(this).equals("sin")){
                header = Constantz.navigationItemsSi[4];

            }else  if(AppHandler.getSelelctedLanguage(this).equals("tam")){
                header = Constantz.navigationItemTa[4];

            }

            getSupportActionBar().setTitle("");

            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);

            // The rendering engine converts the heading before it is wrapped in bold tags and
            // parsed as HTML.
            txt_title.setText(Html
                    .fromHtml("<b>"
                            + new SettRenderingEngine(VideoOnDemandDetailActivity.this).getSettString(header)+ "</b>"));

        }

        header="";

        if(AppHandler.getSelelctedLanguage(this).equals("eng")){
            header = Constantz.navigationItems[4];

        }else  if(AppHandler.getSelelctedLanguage(this).equals("sin")){
            header = Constantz.navigationItemsSi[4];

        }else  if(AppHandler.getSelelctedLanguage(this).equals("tam")){
            header = Constantz.navigationItemTa[4];

        }

        getSupportActionBar().setTitle("");

        TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);

        txt_title.setText(Html
                .fromHtml("<b>"
                        + new SettRenderingEngine(VideoOnDemandDetailActivity.this).getSettString(header)+ "</b>"));
    }

    /**
     * Builds the two tab titles for the current language; the language constant must be 0, 1 or 2,
     * or the array lookups throw ArrayIndexOutOfBoundsException.
     */
    private  ArrayList<String> getTabTitlesByLanguage(){
        ArrayList<String> title = new ArrayList<>();
        int index = AppHandler.getSelelctedLanguageConstant(this);
        title.add(VIDEO_TITLE[index]);
        title.add(AUDIO_TITLE[index]);
        return title;
    }
}
