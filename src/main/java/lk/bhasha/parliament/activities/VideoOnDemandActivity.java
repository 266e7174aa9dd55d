/*
 * Shows a paged list of past webcast days fetched from a web API, plus a live section whose watch
 * and listen buttons appear only when a separate request reports an active stream. onCreate first
 * shows the day list cached in a file. It then wires the adapter and a scroll listener, and starts
 * the first page request and the live request. fetchOnDemandDataFromServer derives the next page
 * number from the list size and runs DownloadOnDemandDates. That task appends the page, sets
 * isLastPage and clears hasRequestSent, so only one page request runs at a time. The search item
 * opens a date picker, and the picked date is submitted as a query that opens the detail screen.
 */
package lk.bhasha.parliament.activities;

import android.app.DatePickerDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.CustomAlertDialogAdapter;
import lk.bhasha.parliament.adapters.VODDayRowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.LiveCast;
import lk.bhasha.parliament.model.VODday;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The paging flags isLastPage, hasRequestSent and hasUserScrolled are read and written only on the
 * UI thread, in the scroll listener, fetchOnDemandDataFromServer and the AsyncTask callbacks, so
 * they need no locking.
 */
public class VideoOnDemandActivity extends AppCompatActivity{
    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list object, so later pages are added to it in place and then
     * announced with notifyDataSetChanged rather than by swapping the list.
     */
    private List<VODday> voDdays;
    private VODDayRowAdapter adapter;
    private MenuItem searchItem;
    private Button btn_watch_live, btn_listen_live;
    private ProgressBar progressBar;

    /**
     * Holds the last date picked and starts as the current date, so the picker reopens on the
     * previous choice.
     */
    private Calendar myCalendar = Calendar.getInstance();
    private RelativeLayout layout_live;
    /**
     * These arrays are indexed by the language constant from AppHandler, so each needs an entry at
     * every index that method can return.
     */
    public static String[] TITLE_HEADER_LIVE = {"සජීවී විකාශය", "Live Webcast", "நேரடி ஒளிபரப்பு"};
    public static String[] WATCH_BTN_TITLE = {"සජීවීව නරඹන්න", "Watch Live", "நேரடியாக காணவும"};
    public static String[] LISTEN_BTN_TITLE = {"සජීවීව අසන්න", "Listen Live", "நேரடியாக கேக்கவும்"};
    private static final String[] MSG_LOADING = {"Loading...", "Loading...", "Loading..."};
    /**
     * Serves as the page size sent to the server, the divisor that turns the list size into a page
     * number, and the threshold for detecting the last page.
     */
    private static final int ITEMS_PER_PAGE = 20;
    private TextViewPlus tvMsg;
    private int lang;

    private boolean isLastPage;
    private boolean hasRequestSent;
    private boolean hasUserScrolled;
    private SearchView searchView;
    private SettRenderingEngine settRenderingEngine;
    private String[] TITLE_HEADER_VOD = {"පසුගිය විකාශයන්", "Past Webcast", "கடந்தகால இணைய ஒளிபரப்பு"};
    /**
     * A footer shown only while a page requested by scrolling is loading, in place of the central
     * progress bar.
     */
    private View bottomView;

    /**
     * Setup order matters here: the cached list must be in voDdays before the adapter is built,
     * and the adapter must exist before any download can post results into it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_on_demand);
        setUpActionBar();
        // Starts empty so the adapter always gets a non-null list when no cache file exists.
        voDdays = new ArrayList<>();
        recyclerView = findViewById(R.id.ondemanddate_list);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        progressBar = findViewById(R.id.progressBar);
        layout_live = findViewById(R.id.layout_live);
        TextViewPlus txt_watch_live = findViewById(R.id.txt_watch_live);
        TextViewPlus txt_watch_vod = findViewById(R.id.txt_watch_vod);
        btn_watch_live = findViewById(R.id.btn_watch_live);
        btn_listen_live = findViewById(R.id.btn_listen_live);
        tvMsg = findViewById(R.id.txt_no_results);
        bottomView = findViewById(R.id.bottom_view);
        settRenderingEngine = new SettRenderingEngine(this);

        btn_watch_live.setTypeface(AppHandler.getTypeFace(this));
        btn_listen_live.setTypeface(AppHandler.getTypeFace(this));

        lang = AppHandler.getSelelctedLanguageConstant(this);
        tvMsg.setText(settRenderingEngine.getSettString( Constantz.NO_RESULTS_MESSAGE[lang]));
        txt_watch_live.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString( TITLE_HEADER_LIVE[lang]) + "</b>"));
        txt_watch_vod.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString( TITLE_HEADER_VOD[lang]) + "</b>"));
        btn_watch_live.setText( settRenderingEngine.getSettString( WATCH_BTN_TITLE[lang]));
        btn_listen_live.setText(settRenderingEngine.getSettString( LISTEN_BTN_TITLE[lang]));

        // The cache is written by DownloadOnDemandDates whenever page 1 parses successfully; the
        // unchecked cast relies on the file holding that list.
        Object data = AppHandler.readFromFile(this, "vod_days");
        if(data != null) {
            voDdays = (ArrayList<VODday>) data;
        }
        adapter = new VODDayRowAdapter(voDdays, this);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls can trigger paging, and none once a short page has marked
                // the end.
                if (dy > 0 && !isLastPage) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    // Fires when the last row becomes visible; with 20 rows, a
                    // findLastVisibleItemPosition of 19 triggers the next request.
                    if (lastItemPosition == totalItemCount - 1 && AppHandler.hasInternetConnection(VideoOnDemandActivity.this)) {
                        bottomView.setVisibility(View.VISIBLE);
                        // Setting this makes onPreExecute skip the central progress bar, since the
                        // footer already shows that a page is loading.
                        hasUserScrolled = true;
                        // Repeated scroll events while a page is still loading are dropped by the
                        // hasRequestSent check inside.
                        fetchOnDemandDataFromServer(false);
                    }
                }
            }
        });
        // Passing true always requests page 1 whatever the cached size, and that page's result
        // replaces the cached rows instead of adding to them.
        fetchOnDemandDataFromServer(true);
        // Live status is fetched independently of the day list, and the two tasks may finish in
        // either order.
        new DownloadLiveCastData().execute();
        AppHandler.showSnackBarOnNoData(recyclerView);
    }

    /**
     * Does nothing while a request is outstanding or offline; hasRequestSent is set here and
     * cleared only in DownloadOnDemandDates.onPostExecute.
     */
    private void fetchOnDemandDataFromServer(boolean isFirstTime) {
        if (!hasRequestSent && AppHandler.hasInternetConnection(VideoOnDemandActivity.this)) {
            hasRequestSent = true;
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setAuthKey("test");
            downloadParam.setUrl("https://www.parliament.lk/api/ondemand");
            downloadParam.setLanguage(AppHandler.getSelelctedLanguage(VideoOnDemandActivity.this));
            // Pages are 1-based and derived by integer division: the first load gives 0/20 = 0,
            // sent as page 1, and 40 loaded rows give 40/20 = 2, sent as page 3.
            int currentPage = (isFirstTime ? 0 : voDdays.size()) / ITEMS_PER_PAGE;
            downloadParam.setPage(++currentPage);
            downloadParam.setLenght(ITEMS_PER_PAGE);
            new DownloadOnDemandDates().execute(downloadParam);
        }
    }

    /**
     * Sets up the toolbar, with back navigation closing the activity and the title drawn in a
     * custom text view.
     */
    private void setUpActionBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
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

            String headerString = "";
            // Picks entry 4 of the navigation titles for the language code; any other code leaves
            // the header empty.
            if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
                headerString = Constantz.navigationItems[4];
            } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
                headerString = Constantz.navigationItemsSi[4];
            } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
                headerString = Constantz.navigationItemTa[4];
            }
            // The built-in title is blanked because txt_title below shows the styled header
            // instead.
            getSupportActionBar().setTitle("");

            TextViewPlus txt_title = (TextViewPlus) toolbar.findViewById(R.id.title);
            txt_title.setText(Html.fromHtml("<b>" + new SettRenderingEngine(this).getSettString(headerString) + "</b>"));
        }
    }

    /**
     * Collapsing the search item when returning to this screen fires the collapse listener, which
     * hides the search view again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (searchView != null) {
            searchItem.collapseActionView();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Forces the search item visible each time the menu is prepared, whatever state the
        // inflated menu declares.
        menu.findItem(R.id.menu_search).setVisible(true);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Configures the search widget so that the date picker supplies the query text and a submitted
     * query opens the detail screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        int index = AppHandler.getSelelctedLanguageConstant(VideoOnDemandActivity.this);
        ((EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text)).setTypeface(SettUtil.getCustomFont(this));
        searchView.setQueryHint(settRenderingEngine.getSettString(Constantz.SEARCH_WIDGET_HINT[index]));
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard so the search field does not start with text input.
        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);

        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    // Returning true lets the collapse proceed; the view is hidden so it shows
                    // again only when the date picker opens it.
                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Hide the search view when the action view collapses
                        if (searchView.getVisibility() == View.VISIBLE) {
                            searchView.setVisibility(View.GONE);
                        }
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }
                });

        MenuItemCompat.setActionView(searchItem, searchView);
        if (null != searchView) {

            SearchableInfo searchableInfo = searchManager
                    .getSearchableInfo(getComponentName());

            searchView.setSearchableInfo(searchableInfo);
            // Keeps the search field expanded rather than shown as an icon whenever it is visible.
            searchView.setIconifiedByDefault(false);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping search opens the date picker; the picked date reaches
                    // onQueryTextSubmit through updateLabel.
                    openSearchView(true);
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // A query may come from the picker or be typed; either way it is passed
                    // unchanged as the date extra.
                    Intent intent = new Intent(VideoOnDemandActivity.this, VideoOnDemandDetailActivity.class);
                    intent.putExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DATE, query);
                    // The detail description reuses the first loaded day's date text, with its
                    // yyyy-MM-dd part swapped for the submitted query; with no day loaded it is the query.
                    String temp = voDdays.isEmpty() ? query : voDdays.get(0).getDate().replaceAll("\\d{4}[-]\\d{2}[-]\\d{2}", query);
                    intent.putExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DESC, temp);
                    startActivity(intent);
                    return true;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false leaves text changes to the SearchView's default handling.
                    return false;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Always returns true; with false it does nothing, and the only caller here passes true.
     */
    private boolean openSearchView(boolean isDateSelectionOpen) {
        if (isDateSelectionOpen) {
            searchView.setVisibility(View.VISIBLE);
            // Text entry is switched off because the value is meant to come from the date picker.
            searchView.setInputType(InputType.TYPE_NULL);
            new DatePickerDialog(this, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }
        return true;
    }

    private void updateLabel() {
        // The pattern comes from AppHandler for the current language, while Locale.US keeps the
        // formatted digits Latin.
        SimpleDateFormat sdf = new SimpleDateFormat(AppHandler.getDateFormatForlanuage(this), Locale.US);
        if (null != searchView) {
            // Passing true submits the query immediately, which runs onQueryTextSubmit and starts
            // the detail activity.
            searchView.setQuery(sdf.format(myCalendar.getTime()), true);
        }
    }

    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // DatePicker months are zero-based, like Calendar.MONTH, so monthOfYear is stored
            // without adjustment.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };


    /**
     * Requests live-stream status for the current language and maps the first element of the
     * response's data array to a LiveCast. A missing response, a missing key or an empty array all
     * raise an exception inside the try block and return null.
     */
    private class DownloadLiveCastData extends AsyncTask<Void, Void, LiveCast> {
        @Override
        protected LiveCast doInBackground(Void... voids) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(VideoOnDemandActivity.this)));
            String serverResponce = DownloadData.downloadData("https://www.parliament.lk/api/live", nameValuePairs);
            LiveCast liveCast = null;
            try {
                JsonParser parser = new JsonParser();
                JsonElement jsonElement = parser.parse(serverResponce);
                JsonObject obj = jsonElement.getAsJsonObject();
                JsonArray array = obj.get("data").getAsJsonArray();
                // Only the first entry of data is used; any further entries are ignored.
                JsonObject liveData = array.get(0).getAsJsonObject();
                Gson gson = new Gson();
                liveCast = gson.fromJson(liveData, LiveCast.class);
            } catch (Exception e) {
                e.printStackTrace();
                liveCast = null;
            }
            return liveCast;
        }

        @Override
        protected void onPostExecute(final LiveCast liveCast) {
            if (liveCast != null) {
                if (liveCast.getStatus() == 1) {
                    layout_live.setVisibility(View.VISIBLE);
                    btn_watch_live.setVisibility(View.VISIBLE);
                    btn_watch_live.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // More than one stream URL opens a chooser dialog; otherwise the
                            // single first URL plays directly.
                            if (liveCast.getLiveWatchVideo().size() > 1) {
                                List<String> urls = liveCast.getLiveWatchVideo();
                                List<String> displayStr = liveCast.getDisplayStrings(VideoOnDemandActivity.this);
                                showPlayLiveOption(urls, displayStr, true);
                            } else {
                                // Both video and audio streams go to PlayerActivity under the same
                                // "videoUrl" extra.
                                startActivity(new Intent(VideoOnDemandActivity.this, PlayerActivity.class).putExtra("videoUrl", liveCast.getLiveWatchVideo().get(0)));
                            }
                        }
                    });
                }

                if (liveCast.getAudio_status() == 1) {
                    layout_live.setVisibility(View.VISIBLE);
                    btn_listen_live.setVisibility(View.VISIBLE);
                    btn_listen_live.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (liveCast.getLiveListenAudio().size() > 1) {
                                List<String> urls = liveCast.getLiveListenAudio();
                                List<String> displayStr = liveCast.getDisplayStrings(VideoOnDemandActivity.this);
                                showPlayLiveOption(urls, displayStr, false);
                            } else {
                                startActivity(new Intent(VideoOnDemandActivity.this, PlayerActivity.class).putExtra("videoUrl", liveCast.getLiveListenAudio().get(0)));
                            }
                        }
                    });
                }

                // Without this step, a layout_live left visible by the layout would stay on screen
                // with no active button.
                if (liveCast.getAudio_status() != 1 && liveCast.getStatus() != 1) {
                    layout_live.setVisibility(View.GONE);
                }

            } else {
                layout_live.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Lists the live streams in a dialog; the casts require both lists to be ArrayList instances,
     * and the method always returns true.
     */
    private boolean showPlayLiveOption(List<String> streamUrls, List<String> displayStr, boolean isVideo) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = View.inflate(this, R.layout.custom_alert_dialog, null);
        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);

        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.alertRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        setHeights(displayStr.size(), recyclerView);

        // The adapter receives the dialog itself along with the labels and URLs at matching
        // positions.
        CustomAlertDialogAdapter alertDialogAdapter = new CustomAlertDialogAdapter(this, (ArrayList<String>) displayStr, (ArrayList<String>) streamUrls, alertDialog, isVideo);
        recyclerView.setAdapter(alertDialogAdapter);
        alertDialog.show();
        return true;
    }

    /**
     * Sizes the list to 40 dp per row plus 10 dp and converts to pixels with rounding; 3 rows at
     * density 2 gives (3*40+10)*2+0.5 = 260.5, so 260 px. The parent must be a RelativeLayout for
     * the cast.
     */
    public void setHeights(int size, RecyclerView alertRecyclerView) {
        float px;
        float rowHeight = 40;
        final float scale = getResources().getDisplayMetrics().density;
        px = size * rowHeight + 10;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) alertRecyclerView.getLayoutParams();
        params.height = (int) (px * scale + 0.5f);
        alertRecyclerView.setLayoutParams(params);
        alertRecyclerView.requestLayout();
    }


    /**
     * Background task for download data from server
     */
    private class DownloadOnDemandDates extends AsyncTask<DownloadParam, Void, List<VODday>> {

        /**
         * Set on the background thread when page 1 parses, and read in onPostExecute, which
         * AsyncTask runs on the UI thread after doInBackground returns.
         */
        private boolean clearOfflineData;

        @Override
        protected void onPreExecute() {
            // Scroll-triggered loads already show the footer, so the central progress bar is used
            // only for the first load.
            if (!hasUserScrolled) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sends language, page, length and a fixed video type, then parses the VODdays array into
         * a list. A missing response or malformed JSON returns null.
         */
        @Override
        protected List<VODday> doInBackground(DownloadParam... downloadParams) {

            String language = downloadParams[0].getLanguage();
            String page = String.valueOf(downloadParams[0].getPage());
            String lenght = String.valueOf(downloadParams[0].getLenght());
            String webServiceUrl = downloadParams[0].getUrl();

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("ondemand_type", "video"));

            String serverResponce = DownloadData.downloadData(webServiceUrl, nameValuePairs);

            Type listType = new TypeToken<List<VODday>>(){}.getType();
            List<VODday> pageDays = null;
            JsonParser parser = new JsonParser();
            JsonElement jsonElement = null;
            try {
                jsonElement = parser.parse(serverResponce);
                JsonObject obj = jsonElement.getAsJsonObject();
                JsonArray array = obj.get("VODdays").getAsJsonArray();
                Gson gson = new Gson();
                pageDays = gson.fromJson(array.toString(), listType);
                // A fresh page 1 replaces the offline cache, and the flag makes onPostExecute drop
                // the cached rows rather than append the new ones after them.
                if (Integer.parseInt(page) == 1) {
                    clearOfflineData = true;
                    AppHandler.writeOnFile(VideoOnDemandActivity.this, "vod_days", pageDays);
                }
            } catch (Exception e) {
                e.printStackTrace();
                pageDays = null;
            }
            return pageDays;
        }

        @Override
        protected void onPostExecute(List<VODday> voDdayList) {
            // On failure the list and isLastPage stay as they were, so cached rows remain on
            // screen and paging state is unchanged.
            if (voDdayList != null) {
                if (clearOfflineData) {
                    voDdays.clear();
                }
                voDdays.addAll(voDdayList);
                adapter.notifyDataSetChanged();
                // A page shorter than 20 rows, say 12, marks the end, and the scroll listener then
                // stops requesting; a full page of 20 keeps paging enabled.
                isLastPage = voDdayList.size() < ITEMS_PER_PAGE;
            }
            // The loading indicators are cleared on both success and failure.
            if (bottomView.getVisibility() == View.VISIBLE) {
                bottomView.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            // Clearing these flags only here lets the next scroll start a new request once this
            // one has finished.
            hasRequestSent = false;
            hasUserScrolled = false;
        }
    }
}
