/*
 * Shows one news category as a paged, searchable list: items cached on storage appear at once,
 * then pages of 20 are fetched from the server and appended as the user scrolls to the end.
 * onCreate loads the cache into both originalNews and newses, onActivityCreated requests the first
 * page, and the scroll listener requests later pages. Each request runs in DownloadNewsByCategory,
 * whose onPostExecute merges the page into the lists and picks an empty-state message.
 * originalNews keeps the unfiltered items, while newses is what the adapter shows and holds search
 * results while a query is active. A submitted query clears newses and restarts from page one;
 * collapsing the search copies originalNews back into newses.
 */
package lk.bhasha.parliament.fragments;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.NewsRowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * News Category Fragment
 */
public class NewsCategoryFragment extends Fragment {
    /**
     * One message per language, indexed by the selected language constant; shown when the
     * forthcoming-business category has nothing to display after a load.
     */
    private final String[] FORTHCOMING_NEWS_MESSAGE = {
            "\u0db8\u0dda \u0db8\u0ddc\u0dc4\u0ddc\u0dad\u0dda \u0db4\u0dca\u200d\u0dbb\u0daf\u0dbb\u0dca\u0dc1\u0db1\u0dba \u0d9a\u0dd2\u0dbb\u0dd3\u0db8 \u0dc3\u0db3\u0dc4\u0dcf \u0dc3\u0db7\u0dcf\u0dc0\u0dda \u0d89\u0daf\u0dd2\u0dbb\u0dd2 \u0d9a\u0da7\u0dba\u0dd4\u0dad\u0dd4 \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad.",
            "There is no Forthcoming Business of the House to display at the moment.",
            "\u0ba4\u0bb1\u0bcd\u0baa\u0bcb\u0ba4\u0bc1 \u0b95\u0bbe\u0b9f\u0bcd\u0b9a\u0bbf\u0baa\u0bcd\u0baa\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4  \u0b8e\u0bb5\u0bcd\u0bb5\u0bbf\u0ba4 \u0b85\u0b9f\u0bc1\u0ba4\u0bcd\u0ba4\u0bc1\u0bb3\u0bcd\u0bb3 \u0b9a\u0baa\u0bc8 \u0b85\u0bb2\u0bc1\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bc1\u0bae\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bc8."
    };
    /**
     * No-results text with the same per-language indexing, shown when a search leaves the list
     * empty.
     */
    private final String[] MESSAGE = {"\u0db4\u0dca\u200d\u0dbb\u0dad\u0dd2\u0db5\u0dbd \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad", "No results found", "\u0b8e\u0ba8\u0bcd\u0ba4 \u0bb5\u0bbf\u0bb3\u0bc8\u0bb5\u0bbe\u0b95 \u0b87\u0bb2\u0bcd\u0bb2\u0bc8"};
    /**
     * Both the page length sent to the server and the threshold for the last page: a page shorter
     * than this ends scroll loading.
     */
    private static final int ITEMS_PER_PAGE = 20;
    private static final int FOURTHCOMING_BUSINESS_CATEGORY_ID = 26;
    private static final String CATEGORY_ID = "news_category_id";
    /**
     * Unfiltered items loaded so far. While no query is active, page numbers are derived from its
     * size, and collapsing the search copies it back into newses.
     */
    private ArrayList<News> originalNews = new ArrayList<>();
    private int news_category_id;
    /**
     * Only assigned in readDataFromFile and afterwards only cleared and refilled, so the list
     * handed to the adapter stays the one the other methods edit.
     */
    private List<News> newses;
    private NewsRowAdapter adapter;
    private SettRenderingEngine renderingEngine;
    private ProgressBar progressBar;
    private ProgressBar progressBarBottom;
    private TextViewPlus tvMsg;
    /**
     * Set when a page returns fewer than ITEMS_PER_PAGE items; the scroll listener then stops
     * requesting pages.
     */
    private boolean isLastPage;
    /**
     * Marks a load started by scrolling, so onPreExecute leaves the full-screen progress bar
     * hidden and only the bottom one shows.
     */
    private boolean hasUserScrolled;
    /**
     * True while a page request is out; blocks further scroll-triggered requests until
     * onPostExecute clears it.
     */
    private boolean hasRequestSent;
    /**
     * Active search text; empty means the unfiltered list. Each task compares its own keyword with
     * this to detect results that no longer match.
     */
    private String queryText = "";
    private Activity mActivity;
    private View bottomView;

    /**
     * Used by the system when it recreates the fragment; the category id comes back from the
     * arguments.
     */
    public NewsCategoryFragment() {
    }

    /**
     * Stores the id in the field and in the arguments; onCreate reads it back from the arguments,
     * so the id survives recreation through the empty constructor.
     */
    public NewsCategoryFragment(int news_category_id) {
        this.news_category_id = news_category_id;
        Bundle bundle = new Bundle();
        bundle.putInt(CATEGORY_ID, news_category_id);
        setArguments(bundle);
    }

    /**
     * Both onAttach overloads set mActivity, which the cache read and the connectivity checks use;
     * it is set before onCreate runs.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    /**
     * Runs after onAttach, so mActivity is available for the cache read, and newses is filled
     * before onCreateView hands it to the adapter.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // add the search
        setHasOptionsMenu(true);
        // Without arguments the id keeps its default of 0.
        if (getArguments() != null) {
            news_category_id = getArguments().getInt(CATEGORY_ID);
        }

        //read data from storage
        readDataFromFile();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_publication_fragment, container, false);
        RecyclerView newsList = (RecyclerView) view.findViewById(R.id.publicationlist);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        newsList.setLayoutManager(layoutManager);
        newsList.addItemDecoration(new DividerItemDecoration(getContext()));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);
        tvMsg = (TextViewPlus) view.findViewById(R.id.tvMsg);
        bottomView = view.findViewById(R.id.bottom_view);
        progressBarBottom = (ProgressBar) view.findViewById(R.id.progressBarSmall);

        renderingEngine = new SettRenderingEngine(view.getContext());

        adapter = new NewsRowAdapter(newses);
        newsList.setAdapter(adapter);
        newsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolling can trigger a load.
                if (dy > 0) {
                    if (!isLastPage) {
                        int totalItemCount = layoutManager.getItemCount();
                        int lastItemPosition;
                        lastItemPosition = layoutManager.findLastVisibleItemPosition();

                        // With 20 items, a last visible position of 19 requests page 2; nothing is
                        // shown or requested without a connection.
                        if (lastItemPosition == (totalItemCount - 1) && AppHandler.hasInternetConnection(mActivity)) {
                            bottomView.setVisibility(View.VISIBLE);
                            progressBarBottom.setVisibility(View.VISIBLE);
                            hasUserScrolled = true;
                            fetchDataFromServer(false);
                        }
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requests page 1 with the current query, normally empty; a non-empty unfiltered first
        // page replaces the cached items instead of being appended.
        fetchDataFromServer(true);
    }

    private void fetchDataFromServer(boolean isFirstTime) {
        // Allows one page request at a time; onPostExecute clears the flag, so scroll events
        // during a load do not start a second page. A first page (a search) is always sent.
        if ((isFirstTime || !hasRequestSent) && AppHandler.hasInternetConnection(mActivity)) {
            hasRequestSent = true;
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setAuthKey("test");
            downloadParam.setUrl("https://www.house.example/api/news");

            downloadParam.setLanguage(AppHandler.getSelelctedLanguage(mActivity));
            // Page numbers start at 1. A first request gives 0/20+1 = 1; with 40 unfiltered items
            // loaded, 40/20+1 = 3; with 45, integer division still gives 3. During a search the
            // count comes from newses.
            int pageCount = isFirstTime ? 0 : queryText.length() == 0 ? originalNews.size() : newses.size();
            pageCount = pageCount / ITEMS_PER_PAGE;
            pageCount++;
            downloadParam.setPage(pageCount);
            downloadParam.setLenght(ITEMS_PER_PAGE);

            // The task keeps the query as it was at this moment so onPostExecute can tell whether
            // the query changed meanwhile.
            new DownloadNewsByCategory(queryText).execute(downloadParam);
        }
    }

    private void readDataFromFile() {
        // Uses the same file name that doInBackground writes after an unfiltered first page; the
        // empty list fallback below covers a null result.
        newses = (ArrayList<News>) AppHandler.readFromFile(mActivity, "n_news_" + news_category_id);
        if (newses == null) {
            newses = new ArrayList<>();
        }
        // Both lists start with the same cached items.
        originalNews.addAll(newses);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        menu.findItem(R.id.menu_search).setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.main, menu);
        SearchManager searchManager =
                (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Language index for the search hint; the messages in onPostExecute look it up again at
        // display time.
        int index = AppHandler.getSelelctedLanguageConstant(mActivity);

        EditText etSearch = (EditText) searchView.findViewById(R.id.search_src_text);
        etSearch.setTypeface(SettUtil.getCustomFont(mActivity));

        searchView.setQueryHint(renderingEngine.getSettString(Constantz.SEARCH_WIDGET_HINT[index]));
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                searchView.setVisibility(View.VISIBLE);
                return true;
            }


            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Collapsing drops the query and shows the unfiltered items again, paging on
                // unless a short page ended them.
                queryText = "";
                newses.clear();
                newses.addAll(originalNews);
                // With 40 unfiltered items paging stays on (40 % 20 == 0); with 45 it stops, since
                // only a short last page leaves a remainder. An empty list also keeps paging on.
                isLastPage = originalNews.size() % ITEMS_PER_PAGE != 0;
                adapter.notifyDataSetChanged();
                tvMsg.setVisibility(View.GONE);
                return true;
            }
        });


        if (null != searchView) {
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // An empty submission is ignored and leaves the current list as it is.
                    if (query.length() > 0) {
                        queryText = query;
                        newses.clear();
                        adapter.notifyDataSetChanged();
                        // Passing true bypasses hasRequestSent, so the search is sent even while a
                        // page is loading; the older task's result is then dropped in
                        // onPostExecute because its keyword differs.
                        fetchDataFromServer(true);
                    }
                    // Returning false leaves the submission to the SearchView's default handling
                    // as well.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

        }

    }


    /**
     * Loads one page for this category on a background thread and merges it into the fragment's
     * lists on the UI thread; the keyword it was created with decides whether the result still
     * applies.
     */
    private class DownloadNewsByCategory extends AsyncTask<DownloadParam, Void, List<News>> {

        private String keyWord;
        private boolean clearOfflineData;

        DownloadNewsByCategory(String keyWord) {
            this.keyWord = keyWord;
        }

        @Override
        protected void onPreExecute() {
            // Scroll-triggered loads show only the small bottom progress bar.
            if (!hasUserScrolled) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<News> doInBackground(DownloadParam... downloadParams) {
            String responce;
            String language = downloadParams[0].getLanguage();
            String page = String.valueOf(downloadParams[0].getPage());
            String lenght = String.valueOf(downloadParams[0].getLenght());
            String url = downloadParams[0].getUrl();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // The category id is always sent; the search value only when a keyword is present.
            nameValuePairs.add(new BasicNameValuePair("news_category", String.valueOf(news_category_id)));
            if (keyWord.length() > 0) {
                nameValuePairs.add(new BasicNameValuePair("value", keyWord));
            }
            responce = DownloadData.downloadData(url, nameValuePairs);

            Type listType = new TypeToken<List<News>>() {
            }.getType();
            JsonParser parser = new JsonParser();
            List<News> result;
            try {
                // Expects a JSON object with a "News" array and dates in yyyy-MM-dd form; any
                // failure along the way ends in the catch and yields null, which onPostExecute
                // treats like an empty page.
                JsonArray array = parser.parse(responce).getAsJsonObject().get("News").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                result = gson.fromJson(array, listType);

                // Only a non-empty, unfiltered first page is cached and flagged, so onPostExecute
                // replaces the existing items rather than appending to them.
                if (result != null && !result.isEmpty() && keyWord.length() == 0 && Integer.parseInt(page) == 1) {
                    clearOfflineData = true;
                    AppHandler.writeOnFile(getContext(), "n_news_" + news_category_id, result);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<News> temp) {
            progressBar.setVisibility(View.GONE);
            // Clearing the flags here re-enables scroll loading, including after a failed request.
            hasRequestSent = false;
            hasUserScrolled = false;
            if (bottomView.getVisibility() == View.VISIBLE) {
                bottomView.setVisibility(View.GONE);
            }
            // The search was submitted or closed while this page loaded: only unfiltered items
            // are kept, for the list that closing the search restores.
            if (!keyWord.equals(queryText)) {
                if (keyWord.length() == 0 && temp != null && !temp.isEmpty()) {
                    // A fresh first page replaces the stale unfiltered items even though the
                    // result is not displayed.
                    if (clearOfflineData) {
                        originalNews.clear();
                    }
                    originalNews.addAll(temp);
                }
                return;
            }
            // A null or empty result leaves the lists and isLastPage unchanged, so scrolling to
            // the end again retries the same page.
            if (temp != null && !temp.isEmpty()) {
                if (clearOfflineData) {
                    newses.clear();
                    originalNews.clear();
                }
                newses.addAll(temp);
                if (keyWord.length() == 0) {
                    originalNews.addAll(temp);
                }
                adapter.notifyDataSetChanged();
                // A full page of 20 keeps paging on; a page of 7 marks the last page.
                isLastPage = temp.size() < ITEMS_PER_PAGE;
            }

            // An empty search result shows the no-results text; an empty forthcoming-business list
            // shows its own message; every other case hides the message.
            if (keyWord.length() > 0 && newses.size() == 0) {
                tvMsg.setText(renderingEngine.getSettString(MESSAGE[AppHandler.getSelelctedLanguageConstant(mActivity)]));
                tvMsg.setVisibility(View.VISIBLE);
            } else if (news_category_id == FOURTHCOMING_BUSINESS_CATEGORY_ID && newses.size() == 0) {
                int index = AppHandler.getSelelctedLanguageConstant(mActivity);
                tvMsg.setText(renderingEngine.getSettString(FORTHCOMING_NEWS_MESSAGE[index]));
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                tvMsg.setVisibility(View.GONE);
            }
        }
    }
}
