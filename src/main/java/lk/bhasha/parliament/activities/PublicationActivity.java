/*
 * Shows publication categories as swipeable tabs, one pager page per category. onCreate builds the
 * toolbar and first fills the pager from the categories cached under "p_categories", so something
 * can appear at once. It then starts DownooadPublicationCategoryList, which posts the language,
 * page and length on a background thread and parses the reply with Gson. On the UI thread the task
 * saves the result under the same cache key and rebuilds the pager through setPublicationAdapter,
 * so the fresh list replaces the cached one.
 */
package lk.bhasha.parliament.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.PublicationPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.PublicationCategory;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublicationActivity extends AppCompatActivity {

    private ViewPager mPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publication);
        setUpActionBar();


        mPager = (ViewPager) findViewById(R.id.view_pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // Page 0 with length 20 asks for the first twenty categories, and the selected language
        // code goes out as the lang field.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setUrl("https://api.legislature.example/api/pub_category_list");
        downloadParam.setAuthKey("test");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(PublicationActivity.this));
        downloadParam.setPage(0);
        downloadParam.setLenght(20);

        //Read form cache
        List<PublicationCategory> publicationCategories = (ArrayList<PublicationCategory>)AppHandler.readFromFile(this, "p_categories");
        // setPublicationAdapter does nothing on null, so a run with no cached list leaves the
        // pager empty until the download finishes.
        setPublicationAdapter(publicationCategories);


        //Sent request for new
        new DownooadPublicationCategoryList().execute(downloadParam);


        // execute returns at once, so this runs before any server reply has arrived.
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

            // header stays empty if the selected language is none of eng, sin or tam. Index 3
            // picks this screen's entry from each language's navigation item array.
            String header = "";
            if (AppHandler.getSelelctedLanguage(PublicationActivity.this).equals("eng")) {
                header = Constantz.navigationItems[3];
            } else if (AppHandler.getSelelctedLanguage(PublicationActivity.this).equals("sin")) {

                header = Constantz.navigationItemsSi[3];
            } else if (AppHandler.getSelelctedLanguage(PublicationActivity.this).equals("tam")) {
                header = Constantz.navigationItemTa[3];
            }
            getSupportActionBar().setTitle("");
            // The visible title is a TextViewPlus inside the toolbar, filled after getSettString.
            // The built-in action bar title is blanked so only one title shows.
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine
                    (PublicationActivity.this).getSettString(header) + "</b>"));
        }
    }

    /**
     * Called up to twice per launch, once with cached data and once with the download result. Each
     * call builds a new adapter and rebinds the tab strip, so the tabs follow the latest list. A
     * null list leaves the current pager as it is.
     */
    private void setPublicationAdapter(List<PublicationCategory> publicationCategories){
        if (publicationCategories != null) {

            //Initiate adapter
            PublicationPagerAdapter adapter = new PublicationPagerAdapter(
                    getSupportFragmentManager(), publicationCategories);
            mPager.setAdapter(adapter);

            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);

            mSlidingTabLayout.setViewPager(mPager);
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu items unhandled here. The up arrow works through the toolbar
        // navigation listener, which calls finish.
        return false;
    }


    private class DownooadPublicationCategoryList extends
            AsyncTask<DownloadParam,Void,List<PublicationCategory>>{


        /**
         * Runs off the UI thread and reads only params[0]. Page and length are turned into strings
         * and sent as form fields named lang, page and length.
         */
        @Override
        protected List<PublicationCategory> doInBackground(DownloadParam... params) {
            //pass the params

            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String length = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", length));

            String serverResponce = DownloadData.downloadData(url,nameValuePairs);


            // The TypeToken keeps the generic List<PublicationCategory> type, so Gson builds typed
            // elements from the array.
            Type type = new TypeToken<List<PublicationCategory>>() {}.getType();
            List<PublicationCategory> categoryList = null;
            JsonParser jsonParser = new JsonParser();
            // Expects a JSON object whose publications_categories member is an array. A null or
            // malformed response, a missing key or a non-array value throws; the catch handles it
            // and categoryList stays null.
            try {
                JsonArray jsonArray = jsonParser.parse
                        (serverResponce).getAsJsonObject().get("publications_categories").getAsJsonArray();
                Gson gson = new Gson();
                categoryList = gson.fromJson(jsonArray, type);
            } catch (Exception ex){
                ex.printStackTrace();
            }

            return categoryList;
        }

        /**
         * Runs on the UI thread, so it can touch the pager. The result is written to the cache
         * before the pager is rebuilt, so the next launch starts from whatever this download
         * returned.
         */
        @Override
        protected void onPostExecute(List<PublicationCategory> publicationCategories) {
            AppHandler.writeOnFile(PublicationActivity.this, "p_categories", publicationCategories);
            setPublicationAdapter(publicationCategories);
        }
    }
}
