/*
 * Shows contact details in two tabs, the secretariat and a member of parliament. An optional
 * member id from the intent is passed to ContactPagerAdapter, and when present the pager opens on
 * the member tab. Both the toolbar title and the tab titles are chosen by the selected language.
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
import lk.bhasha.parliament.adapters.ContactPagerAdapter;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class ContactActivity extends AppCompatActivity {

    private SlidingTabLayout mSlidingTabLayout;
    private ViewPager mPager;

    /**
     * -1 means no member was supplied. onCreate tests for it before switching tabs, and it is also
     * what the adapter receives in that case.
     */
    private int memberId = -1;

    //tab titles
    private final String [] SECRETARIAT_TAB_TITLE = {"මහලේකම් කාර්යාලය", "SECRETARIAT", "செயலகத்தை" };
    /**
     * Both title arrays use the three-language index order from getSelelctedLanguageConstant.
     */
    private final String [] YOUR_MP_TAB_TITLE = {"ඔබගේ මන්ත්‍රීවරයා", "YOUR MP", "உங்கள் பாஉ" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        // check any minister sent
        if(getIntent() != null && getIntent().hasExtra("contact_minister_id"))
            memberId = getIntent().getIntExtra("contact_minister_id",-1);

        setUpActionBar();
        mPager = (ViewPager) findViewById(R.id.view_pager);
        mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);

        // The adapter gets memberId as read from the intent, -1 when the extra is absent.
        ContactPagerAdapter adapter =
                new ContactPagerAdapter(getSupportFragmentManager(),getTabTitlesByLanguage(),memberId);
        mPager.setAdapter(adapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);
        mSlidingTabLayout.setViewPager(mPager);

        // Page 1 is the YOUR MP tab, following the title order in getTabTitlesByLanguage.
        if(memberId != -1)
            mPager.setCurrentItem(1);


        // The snackbar helper is anchored on the pager view.
        AppHandler.showSnackBarOnNoData(mPager);
    }

    private void setUpActionBar(){

        Toolbar toolbar;

        toolbar = (Toolbar)this.findViewById(R.id.toolbar);

        if(toolbar!=null){
            setSupportActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.color_primary));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // A NullPointerException from the action bar or the title view is printed and leaves
            // the title unset, instead of stopping the activity.
            try {
                assert getSupportActionBar()!=null;
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setHomeButtonEnabled(true);
                // The header text is a literal per language code. If none of the three codes
                // match, it keeps its initial value.
                String header="";
                if(AppHandler.getSelelctedLanguage(this).equals("eng"))
                    header = "Contact";
                else if(AppHandler.getSelelctedLanguage(this).equals("sin"))
                    header = "සම්බන්ධ වන්න";
                else if(AppHandler.getSelelctedLanguage(this).equals("tam"))
                    header = "\u0baa\u0b99\u0bcd\u0b95\u0bc7\u0bb1\u0bcd\u0b95";
                getSupportActionBar().setTitle("");
                TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
                txt_title.setText(Html.fromHtml("<b>"+new SettRenderingEngine(this).getSettString(header) + "</b>"));

            }catch (NullPointerException ex){ex.printStackTrace();}
        }
    }


    private ArrayList<String> getTabTitlesByLanguage(){
        ArrayList<String> tabTitlesList = new ArrayList<>();
        int index = AppHandler.getSelelctedLanguageConstant(this);

        // The secretariat is added first, so the member tab is page 1, which is the page onCreate
        // selects when a member id is given.
        tabTitlesList.add(SECRETARIAT_TAB_TITLE[index]);
        tabTitlesList.add(YOUR_MP_TAB_TITLE[index]);

        return tabTitlesList;
    }
}
