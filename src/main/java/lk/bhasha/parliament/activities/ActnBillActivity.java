/*
 * Hosts two swipeable tabs, acts and bills, either for one Act passed in the intent or in general.
 * onCreate reads the optional Act extra and builds an ActnBillPagerAdapter with localized titles
 * and a flag saying whether an Act was given. It links that adapter to the SlidingTabLayout and
 * tells BillFragment or ActFragment when its page becomes visible. The pager sits in a static
 * field so changeCurrentPage can switch tabs without a reference to the activity. The Act and the
 * fragment list are exposed through getters.
 */
package lk.bhasha.parliament.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import java.util.ArrayList;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.ActnBillPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.fragments.ActFragment;
import lk.bhasha.parliament.fragments.BillFragment;
import lk.bhasha.parliament.model.Act;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

public class ActnBillActivity extends AppCompatActivity {

    /**
     * Static so that changeCurrentPage can reach it. It refers to the pager of the most recently
     * created instance.
     */
    private static ViewPager mPager;
    private ArrayList<Fragment > fragmentList;
    private ActnBillPagerAdapter adapter;

    private Act act;

    /**
     * Entries follow the three-language index order. Tab 0 is acts and tab 1 is bills, the order
     * getTabTitlesByLanguage builds and onPageSelected relies on.
     */
    public final static String [] ACT_TAB_TITLE = {"පනත්", "Acts", "சட்டங்கள்" };
    public final static String [] BILL_TAB_TITLE = {"කෙටුම්පත්", "Bills", "சட்டமூலங்கள்" };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_actn_bill);
        mPager = (ViewPager) findViewById(R.id.view_pager);
        SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.sliding_tabs);

        // This same list instance is passed to the adapter and returned by getFragmentList.
        fragmentList = new ArrayList<>();

        // check whether content should show according to an act or generally
        if(getIntent() != null){
            act = (Act) getIntent().getSerializableExtra("act_object");
            if(act != null){
                adapter = new ActnBillPagerAdapter(getSupportFragmentManager(), getTabTitlesByLanguage(), fragmentList,true);
            }
        }

        // The adapter is still null when no Act extra was found, so the general view is built with
        // the flag set to false.
        if(adapter == null)
            adapter = new ActnBillPagerAdapter(getSupportFragmentManager(), getTabTitlesByLanguage(), fragmentList,false);

        mPager.setAdapter(adapter);

        mSlidingTabLayout.setDistributeEvenly(true);
        mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);
        mSlidingTabLayout.setViewPager(mPager);

        // notify the act or bill fragment when its page is selected
        mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any other position, which with two tabs means 0, goes to ActFragment.
                if(position == 1)
                    BillFragment.onPageShow();
                else
                    ActFragment.onPageShow();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        setUpActionBar();
        // The snackbar helper is anchored on the pager view.
        AppHandler.showSnackBarOnNoData(mPager);
    }


    /**
     * Does nothing until onCreate has assigned mPager.
     */
    public static void changeCurrentPage(int pos){
        if (mPager != null) mPager.setCurrentItem(pos);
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
            assert getSupportActionBar()!=null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            // The header is entry 1 of the navigation array for the current language code. If none
            // of the three codes match, it keeps its initial value.
            String header="";
            if(AppHandler.getSelelctedLanguage(this).equals("eng"))
                header = Constantz.navigationItems[1];
            else if(AppHandler.getSelelctedLanguage(this).equals("sin"))
                header = Constantz.navigationItemsSi[1];
            else if(AppHandler.getSelelctedLanguage(this).equals("tam"))
                header = Constantz.navigationItemTa[1];
            // The default title is blanked so that only the custom title view inside the toolbar
            // shows text.
            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>"+new SettRenderingEngine(this).getSettString(header) +"</b>"));
        }
    }

    private ArrayList<String> getTabTitlesByLanguage(){
        ArrayList<String> tabTitlesList = new ArrayList<>();
        // The same language index selects from both title arrays, and the order of the adds fixes
        // which tab is which.
        int index = AppHandler.getSelelctedLanguageConstant(this);

        tabTitlesList.add(ACT_TAB_TITLE[index]);
        tabTitlesList.add(BILL_TAB_TITLE[index]);

        return tabTitlesList;
    }


    public ArrayList<Fragment> getFragmentList() {
        return fragmentList;
    }


    /**
     * Null when the activity was opened without an "act_object" extra.
     */
    public Act getAct() {
        return act;
    }
}
