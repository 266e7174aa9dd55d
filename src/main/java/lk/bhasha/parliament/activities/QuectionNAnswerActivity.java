/*
 * Shows questions in two swipeable tabs, answered and to be answered, with titles in the selected
 * language. onCreate sets up the toolbar, builds a QnAPagerAdapter from the tab titles, binds it
 * to the pager and tab strip, and listens for page changes. Each selected page is written as a
 * one-based number into the static QnAPagerAdapter.currentViewId field.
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
import lk.bhasha.parliament.adapters.QnAPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * This displays question and answers to view.
 *
 * Activity is a view that represent the single screen with single focus.
 */
public class QuectionNAnswerActivity extends AppCompatActivity {
    /**
     * Indexed by the language constant, so the entries run Sinhala, English, Tamil.
     * getTabTitlesByLanguage decides the tab order and puts answered first.
     */
    private final String[] ANSWERED_QUESTION_TITLES = {"පිළිතුරු දුන්", "Answered", "பதிலளிக்கப்பட்டவைகள்"};
    private final String[] TO_BE_ANSWERED_QUESTION_TITLES =
            {"පිළිතුරු දීමට නියමිත","To Be Answered", "பதிலளிக்கப்படவுள்ளவைகள்"};

    private ViewPager mPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quection_n_answers);
        setUpActionBar();
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        QnAPagerAdapter adapter = new QnAPagerAdapter(
                getSupportFragmentManager(), getTabTitlesByLanguage());
        mPager.setAdapter(adapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);

        mSlidingTabLayout.setViewPager(mPager);
        // The listener is set on the tab strip, not directly on the pager. Only onPageSelected
        // does any work.
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
//                position started from 0 wht tab cat started form 1
                QnAPagerAdapter.currentViewId = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        AppHandler.showSnackBarOnNoData(mPager);
    }



    private void setUpActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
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


            getSupportActionBar().setHomeButtonEnabled(true);//Enable the back button

            // Uses navigation index 2, the same label as the answer view screen. Language codes
            // other than eng, sin or tam leave the header empty.
            String header = "";
            if(AppHandler.getSelelctedLanguage(QuectionNAnswerActivity.this).equals("eng")){
                header = Constantz.navigationItems[2];
            }
            else if (AppHandler.getSelelctedLanguage(QuectionNAnswerActivity.this).equals("sin")){

                header = Constantz.navigationItemsSi[2];}
            else if (AppHandler.getSelelctedLanguage(QuectionNAnswerActivity.this).equals("tam")){
                header = Constantz.navigationItemTa[2];
            }
            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus)toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>"+new SettRenderingEngine(this).getSettString(header)+"</b>"));
        }
    }


    /**
     * This method will set tab tile by selected langauge.
     * @return List<String> tab titles.
     */
    private ArrayList<String> getTabTitlesByLanguage() {
        // Element order fixes tab order: position 0 is answered, position 1 is to be answered. A
        // language constant outside 0 to 2 would throw ArrayIndexOutOfBoundsException on the array
        // reads below.
        ArrayList<String> Q_N_A_TAB_TITLES = new ArrayList<>();
        int selectedLangauge = AppHandler.getSelelctedLanguageConstant(this);

        Q_N_A_TAB_TITLES.add(ANSWERED_QUESTION_TITLES[selectedLangauge]);
        Q_N_A_TAB_TITLES.add(TO_BE_ANSWERED_QUESTION_TITLES[selectedLangauge]);
        return Q_N_A_TAB_TITLES;
    }
}
