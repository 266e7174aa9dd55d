/*
 * Shows news categories as pager tabs, first from a cached list stored under "n_news" and then
 * from a fresh download. onCreate fills the pager from the cache through setNewsAdapter, then
 * starts DownloadNewsCategory. Its background step posts lang, page and length, then reads the
 * "NewsCategories" array from the JSON reply with Gson. onPostExecute writes the result back under
 * the same cache key and rebuilds the adapter. setNewsAdapter ignores null, so a missing cache or
 * a failed download leaves the current tabs as they are.
 */
package lk.bhasha.parliament.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.NewsPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.NewsCategory;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.SlidingTabLayout;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsActivity extends AppCompatActivity {

    /**
     * These are kept in fields because setNewsAdapter also runs from onPostExecute, after onCreate
     * has returned.
     */
    private ViewPager mPager;
    private SlidingTabLayout mSlidingTabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        setUpActionBar();

        mPager = (ViewPager) findViewById(R.id.view_pager);
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);

        // These are the request parameters: page 0 and length 1 are turned into strings in
        // doInBackground before they are sent.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setUrl("https://www.parliament.lk/api/news_category_list");
        downloadParam.setAuthKey("test");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(this));
        downloadParam.setPage(0);
        downloadParam.setLenght(1);

        // The cast assumes that whatever was last written under "n_news" is an
        // ArrayList<NewsCategory>; if readFromFile returns null, setNewsAdapter does nothing.
        ArrayList<NewsCategory> newsCategories =  (ArrayList<NewsCategory>) AppHandler.readFromFile(this, "n_news");
        setNewsAdapter(newsCategories);

        // The download starts after the cached tabs are shown, so they stay visible until the
        // result arrives and replaces them.
        new DownloadNewsCategory().execute(downloadParam);

        AppHandler.showSnackBarOnNoData(mPager);
    }

    private void setUpActionBar() {

        // Initializing Toolbar and setting it as the action bar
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
            /* Use toolbar instead of action bar */

            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);

            String header = "";
            if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                // Entry 0 of each Constantz navigation array is used as the header; an unmatched
                // language code leaves it empty.
                header = Constantz.navigationItems[0];
            } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                header = Constantz.navigationItemsSi[0];
            } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                header = Constantz.navigationItemTa[0];
            }

            getSupportActionBar().setTitle("");
            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(header) + "</b>"));
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs on the UI thread, which is
     * why the adapter is only touched in onPostExecute.
     */
    private class DownloadNewsCategory extends AsyncTask<DownloadParam, Void, List<NewsCategory>> {

        @Override
        protected List<NewsCategory> doInBackground(DownloadParam... params) {

            // Only the first DownloadParam is read; any further arguments to execute are ignored.
            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String lenght = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            String serverResponse = DownloadData.downloadData(url, nameValuePairs);

            // The anonymous TypeToken subclass keeps the generic List<NewsCategory> type for Gson,
            // which a plain class literal cannot express.
            Type listType = new TypeToken<List<NewsCategory>>() {
            }.getType();

            JsonParser jsonParser = new JsonParser();
            List<NewsCategory> newsCategoryList;

            try {
                // This expects a top-level JSON object with a "NewsCategories" array. A non-object
                // reply, a missing key or a parse error throws and is caught below.
                JsonArray NewsCategories = jsonParser.parse(serverResponse).getAsJsonObject().get("NewsCategories").getAsJsonArray();
                newsCategoryList = new Gson().fromJson(NewsCategories, listType);
            } catch (Exception ex) {
                ex.printStackTrace();
                // A null result tells onPostExecute and setNewsAdapter that no category list was
                // obtained.
                newsCategoryList = null;
            }
            return newsCategoryList;
        }

        @Override
        protected void onPostExecute(List<NewsCategory> results) {

            // The cache is written before the adapter is rebuilt, so the next launch starts from
            // this result.
            AppHandler.writeOnFile(NewsActivity.this, "n_news", results);
            setNewsAdapter(results);
        }
    }

    private void setNewsAdapter(List<NewsCategory> newsCategories){
        if (newsCategories != null) {
            // Each call builds a new adapter that replaces the one on the pager, so the downloaded
            // list supersedes the cached tabs.
            NewsPagerAdapter adapter = new NewsPagerAdapter(getSupportFragmentManager(), newsCategories, NewsActivity.this);
            mPager.setAdapter(adapter);
            mSlidingTabLayout.setDistributeEvenly(true);
            mSlidingTabLayout.setSelectedIndicatorColors(R.color.black);
            mSlidingTabLayout.setViewPager(mPager);
        }
    }
}
