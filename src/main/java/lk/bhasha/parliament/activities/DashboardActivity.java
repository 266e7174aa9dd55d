/*
 * Builds the app's home dashboard. It has a slideshow pager, short lists of news, acts, questions,
 * publications, on-demand video days and calendar events, a drawer menu and a live-broadcast
 * button. onCreate first fills each list section from lists cached with AppHandler.readFromFile,
 * then starts background download tasks. Most tasks parse the JSON reply with Gson into a field,
 * write that field back to the cache, and in onPostExecute call the matching set...Adapter method,
 * which shows the section only when its list is non-empty and sizes it through setHeights. The
 * live button depends only on the downloaded LiveCast. Its audio goes through one static
 * MediaPlayer shared by every caller of playAudio.
 */
package lk.bhasha.parliament.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.ActRowAdapter;
import lk.bhasha.parliament.adapters.CustomAlertDialogAdapter;
import lk.bhasha.parliament.adapters.CustomSelectLanguageAlertAdapter;
import lk.bhasha.parliament.adapters.EventRowAdapter;
import lk.bhasha.parliament.adapters.NewsRowAdapter;
import lk.bhasha.parliament.adapters.PublicationRowAdapter;
import lk.bhasha.parliament.adapters.QnARowAdapter;
import lk.bhasha.parliament.adapters.SideMenuAdapter;
import lk.bhasha.parliament.adapters.SlideShowAdapter;
import lk.bhasha.parliament.adapters.VODDayRowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.configs.ParliamentController;
import lk.bhasha.parliament.model.Act;
import lk.bhasha.parliament.model.CalendarEvent;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.LiveCast;
import lk.bhasha.parliament.model.News;
import lk.bhasha.parliament.model.Publication;
import lk.bhasha.parliament.model.Question;
import lk.bhasha.parliament.model.SlideShow;
import lk.bhasha.parliament.model.VODday;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.CustomLinearLayoutManager;
import lk.bhasha.parliament.views.CustomNotification;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Every download task here is an inner class that writes fields of this activity. Fields assigned
 * in doInBackground on a worker thread are read afterwards in onPostExecute on the UI thread,
 * which AsyncTask runs after doInBackground has returned.
 */
public class DashboardActivity extends AppCompatActivity {


    /**
     * setHeights tells news_list and calendar_list apart from the others by reference to choose
     * their row height. init gives each list its layout manager.
     */
    private RecyclerView news_list, actnbill_list, qna_list, publication_list, live_list, calendar_list;
    private ScrollView scrollView;
    private Button btnLive;
    private TextView tvBlink;
    /**
     * Static so the static playAudio and initializeMediaPlayer can reach it. A single player is
     * shared by every caller and is not tied to this activity instance. It stays null until the
     * first playAudio call creates it.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * URL last handed to the shared player. playAudio compares against it to skip reloading the
     * same stream. initializeMediaPlayer empties it again when setDataSource fails, so that URL
     * can be retried.
     */
    private static String oldUrl = "";
    private static final String TAG = DashboardActivity.class.getSimpleName();
    /**
     * Live button label, indexed by the language constant in the order 0 Sinhala, 1 English, 2
     * Tamil, which is the same order as the MORE_ arrays below.
     */
    private final String[] LIVE_TEXT = {"සජීවී", "Live","நேரடி"};
    private Toolbar toolbar;
    /**
     * newses and slideShows are static, so their lists outlive this activity instance until
     * onCreate's cache read or a download task assigns them again.
     */
    public static List<News> newses;
    public static List<SlideShow> slideShows;
    /**
     * Each of these starts from the cache in onCreate and is replaced by its download task. Null
     * or empty makes the matching set...Adapter method hide the section.
     */
    private List<Act> acts;
    private List<Question> questions;
    /**
     * Holds only downloaded publication rows; setPublicationAdapter skips cached ones. Its size
     * therefore counts the rows delivered by the per-type downloads, which decides when the cache
     * is rewritten.
     */
    private List<Publication> publications;
    private List<CalendarEvent> events;
    /**
     * Wrappers of each section, hidden as a whole when that section has no rows.
     */
    private LinearLayout layoutNews, layoutAct, layoutQna, layoutPub, layoutLive, layoutCal;
    private View footer;
    private PublicationRowAdapter publicationRowAdapter;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private SettRenderingEngine settRenderingEngine;
    /**
     * Null until DownloadLiveCastData finishes, and null after it if the request or parsing
     * failed. setToolbarButtonVisibility hides the live button in that case.
     */
    private LiveCast liveCastObject = null;
    /**
     * Separators 1 to 5 belong to news, acts, questions, publications and calendar in that order.
     * The on-demand video section has none of its own.
     */
    private TextView tvSeperator1, tvSeperator2, tvSeperator3, tvSeperator4, tvSeperator5;
    private RelativeLayout content;
    private View header;
    private ViewPager pager;
    /**
     * Milliseconds between automatic slide changes; the rotation runnable waits this long before
     * its first move as well.
     */
    private static final int mSlideDelay = 8000;
    /**
     * One handler for the whole activity, so createSlideShow and onDestroy can drop every pending
     * rotation with removeCallbacksAndMessages(null).
     */
    private final Handler slideHandler = new Handler();
    /**
     * Null until createSlideShow has slides to show. next and onConfigurationChanged test it
     * before touching the pager's pages.
     */
    private SlideShowAdapter slideShowAdapter;
    private List<VODday> vodDetails;
    private ProgressBar progressBar;
    /**
     * The language dialog is kept in a field so dismissAlertDialog can close it after
     * showlanguageSelector has returned.
     */
    private android.support.v7.app.AlertDialog alert;

    /**
     * Prefixes joined with the navigation labels from Constantz to build the "more" link texts.
     * Each array below is indexed 0 Sinhala, 1 English, 2 Tamil.
     */
    private static final String MORE_ENGLISH = "More ";
    private static final String MORE_TAMIL = "மேலும் ";
    private static final String MORE_SINHALA = "තවත් ";
    private static final String[] MORE_NEWS = {MORE_SINHALA + Constantz.navigationItemsSi[0], MORE_ENGLISH + Constantz.navigationItems[0], MORE_TAMIL + Constantz.navigationItemTa[0]};
    private static final String[] MORE_ACTS_AND_BILLS = {MORE_SINHALA + Constantz.navigationItemsSi[1], MORE_ENGLISH + Constantz.navigationItems[1], MORE_TAMIL + Constantz.navigationItemTa[1]};
    private static final String[] MORE_QUESTION_AND_ANSWERS = {MORE_SINHALA + Constantz.navigationItemsSi[2], MORE_ENGLISH + Constantz.navigationItems[2], MORE_TAMIL + Constantz.navigationItemTa[2]};
    private static final String[] MORE_PARLIMENT_LIVE = {MORE_SINHALA + "වෙබ් විකාශන", MORE_ENGLISH +"Webcasts", MORE_TAMIL + "இணைய ஒளிபரப்பு"};
    private static final String[] MORE_PUBLICATIONS = {MORE_SINHALA + Constantz.navigationItemsSi[3], MORE_ENGLISH + Constantz.navigationItems[3], MORE_TAMIL + Constantz.navigationItemTa[3]};
    /**
     * In English this reads "More on " followed by navigation item 5.
     */
    private static final String[] MORE_CALENDAR = {MORE_SINHALA + "දින", MORE_ENGLISH +"on " + Constantz.navigationItems[5], MORE_TAMIL + " நாட்காட்டி"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before any content is set, so this must come
        // before super.onCreate and setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        // Created before init, because init passes every label it sets through this engine.
        settRenderingEngine = new SettRenderingEngine(this);
        // init must run first: it finds the toolbar that setUpActionBar and the drawer toggle use,
        // and it inflates the footer that sideNavagationBar attaches to the drawer list.
        init();
        setUpActionBar();
        sideNavagationBar();
        DownloadParam p = new DownloadParam();
        p.setUrl("https://www.parliament.lk/api/home_view.php");
        p.setAuthKey("test");
        p.setLanguage("sin");
        p.setPage(0);
        p.setLenght(1);

        //read from file
        newses = (ArrayList) AppHandler.readFromFile(this, "news");
        // The cached lists are shown before any network call so the dashboard has content at once.
        // A null read is handled by each set...Adapter method as an empty section.
        setNewAdapter();
        acts = (ArrayList) AppHandler.readFromFile(this, "acts");
        setActAdapter();
        questions = (ArrayList) AppHandler.readFromFile(this, "questions");
        setQuestionAdapter();
        // Cached publications live under their own key and are passed with isLocal true. They are
        // displayed but not added to the publications field.
        ArrayList<Publication> pubs = (ArrayList<Publication>) AppHandler.readFromFile(this, "publications_DASHBOARD");
        setPublicationAdapter(pubs, true);
        events = (ArrayList) AppHandler.readFromFile(this, "events");
        setEventAdapter();
        slideShows = (ArrayList) AppHandler.readFromFile(this, "slideshows");
        createSlideShow();
        vodDetails = (ArrayList) AppHandler.readFromFile(this, "vod");
        setVodAdapter();
        //read from file

        new DownloadNewsByCategory().execute();
        new DownloadActs().execute();
        // Publications need one request per type, so they go through getPublications instead of a
        // single task.
        getPublications();

        new DownloadQuectionnAnswers().execute();
        new DownloadCalendarEvent().execute();
        new DownloadSlideShow().execute();
        new DownloadOnDemandDates().execute();
        // The live data is not cached. The button's visibility is only decided once this task has
        // finished.
        new DownloadLiveCastData().execute();
    }

    /**
     * Starts one download per publication type code, 1, 6, 7, 8 and -1, each asking for a single
     * row, so a complete run yields five rows. Clearing publicationRowAdapter first makes the
     * first batch to arrive build a new adapter that replaces the cached rows. Later batches
     * append to that adapter.
     */
    private void getPublications() {
        publicationRowAdapter = null;
        new DownloadPublicationByCategory().execute(1);
        new DownloadPublicationByCategory().execute(6);
        new DownloadPublicationByCategory().execute(7);
        new DownloadPublicationByCategory().execute(8);
        new DownloadPublicationByCategory().execute(-1);
    }

    /**
     * Wires the drawer list, its header and footer, item clicks and the toolbar toggle. Header and
     * footer views are added before setAdapter, which older ListView versions require.
     */
    private void sideNavagationBar() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.listview_drawer);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        SideMenuAdapter mMenuAdapter = new SideMenuAdapter(DashboardActivity.this);
        // Inflates the language-specific header into the header field used on the next line.
        sideNavigationHeader();
        mDrawerList.addHeaderView(header);
        mDrawerList.addFooterView(footer);

        // The footer's two rows have their own click listeners. They do not go through the list's
        // item listener below.
        final RelativeLayout tvFooterText = (RelativeLayout) footer.findViewById(R.id.footerwrapper);
        RelativeLayout tvFooterAbout = (RelativeLayout) footer.findViewById(R.id.footerwrapperTwo);
        tvFooterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is closed before the language dialog opens, so the dialog is not
                // shown over an open drawer.
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                showlanguageSelector();
            }
        });
        tvFooterAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(mDrawerList);
                // The about screen is opened from a separate thread so its pause before the
                // screenshot does not block the UI thread.
                Thread th = new OpenAboutUs();
                th.start();
            }
        });
        mDrawerList.setAdapter(mMenuAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Position 0 is the header row added above, so real menu rows start after it. Any
                // position without a case, including 0 and 1, scrolls the dashboard back to the
                // top.
                switch (position) {
                    default:
                        scrollView.fullScroll(View.FOCUS_UP);
                        break;
                    case 2:
                        startActivity(new Intent(getApplicationContext(), NewsActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getApplicationContext(), ActnBillActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getApplicationContext(), QuectionNAnswerActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getApplicationContext(), EvenCalendarActivity.class));
                        break;
                    case 6:
                        startActivity(new Intent(getApplicationContext(), PublicationActivity.class));
                        break;
                    case 7:
                        startActivity(new Intent(getApplicationContext(), MemberListActivity.class));
                        break;
                    case 8:
                        startActivity(new Intent(getApplicationContext(), VideoOnDemandActivity.class));
                        break;
                    case 9:
                        // Statistics opens only when AppHandler reports a connection. Otherwise
                        // showSnackBarOnNoData is called with the drawer layout.
                        if (AppHandler.hasInternetConnection(DashboardActivity.this)) {
                            startActivity(new Intent(getApplicationContext(), StaticsticActivity.class));
                        } else {
                            AppHandler.showSnackBarOnNoData(mDrawerLayout);
                        }
                        break;
                    case 10:
                        startActivity(new Intent(getApplicationContext(), ContactActivity.class));
                        break;
                }
                // The drawer is closed after every item, including the scroll-to-top case.
                mDrawerLayout.closeDrawer(mDrawerList);
            }
        });
        // Links the toolbar's home icon to the drawer. The overridden callbacks only pass through
        // to the base class.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle is registered as the drawer listener so its icon follows the drawer as it
        // opens and closes.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Lists the three languages in the order Sinhala, English, Tamil, the same order as the
     * language constant, and hands them to CustomSelectLanguageAlertAdapter. The dialog is stored
     * in alert before it is shown, so dismissAlertDialog can reach it. It always returns true.
     */
    private boolean showlanguageSelector() {
        ArrayList<String> items = new ArrayList<>();
        items.add(" සිංහල");
        items.add("English");
        items.add(" தமிழ்");

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        View v = View.inflate(this, R.layout.custom_alert_dialog, null);
        builder.setView(v);
        alert = builder.create();
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.alertRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // With three items the list is sized to 3 * 40 + 10 = 130 dp.
        setLanguageDialogHeights(items.size(), recyclerView);
        CustomSelectLanguageAlertAdapter alertAdapter = new CustomSelectLanguageAlertAdapter(this, items);
        recyclerView.setAdapter(alertAdapter);
        alert.setCancelable(true);
        alert.show();
        return true;
    }

    /**
     * Does nothing when the language dialog has never been created.
     */
    public void dismissAlertDialog() {
        if (alert != null) alert.dismiss();
    }

    /**
     * Turns a dp height into pixels: 40 dp per row plus 10 dp, times the display density, plus 0.5
     * before truncating so the result rounds. For 3 rows at density 3.0 this gives (3 * 40 + 10) *
     * 3 = 390, and 390.5 truncates to 390 px. The RecyclerView's parent must be a RelativeLayout,
     * or the cast throws ClassCastException.
     */
    private void setLanguageDialogHeights(int size, RecyclerView recyclerView) {
        final float scale = getResources().getDisplayMetrics().density;
        int rowHeight = 40;
        int list_height = (size * rowHeight + 10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = (int) (list_height * scale + 0.5f);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();
    }

    /**
     * Chooses the drawer header image by language constant. Any value other than 0, 1 or 2 leaves
     * the layout's own image.
     */
    private void sideNavigationHeader() {
        header = getLayoutInflater().inflate(R.layout.component_sidemenu_header, null);
        int index = AppHandler.getSelelctedLanguageConstant(this);
        if (index == 0) {
            ((ImageView) header.findViewById(R.id.header_img)).setImageDrawable(getResources().getDrawable(R.drawable.logo_sidebar_si));
        } else if (index == 1) {
            ((ImageView) header.findViewById(R.id.header_img)).setImageDrawable(getResources().getDrawable(R.drawable.cover));
        } else if (index == 2) {
            ((ImageView) header.findViewById(R.id.header_img)).setImageDrawable(getResources().getDrawable(R.drawable.logo_sidebar_ta));
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Run after state restore so the toggle icon matches whether the drawer was left open.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggls
        mDrawerToggle.onConfigurationChanged(newConfig);
        // This mirrors the orientation check in createSlideShow: the slideshow is shown only in
        // portrait, and only when createSlideShow has built it.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && slideShowAdapter != null) {
            pager.setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pager.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // The slideshow's runnable re-posts itself, so it is removed here; otherwise it keeps
        // running and holds the destroyed activity.
        slideHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Finds every view, sets all labels in the selected language, and installs the "more" link
     * listeners and the list layout managers. The language is read in two forms. The constant 0 to
     * 2 indexes the label arrays, and the string "eng", "sin" or "tam" picks the footer and header
     * texts.
     */
    private void init() {
        AppHandler.GoogleAnalyticSendView((ParliamentController) getApplication(), TAG);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ParliamentController controller = (ParliamentController) getApplication();
        // The footer is inflated without a parent here and attached to the drawer list later by
        // sideNavagationBar.
        footer = getLayoutInflater().inflate(R.layout.component_side_navigation_footer, null);

        scrollView = (ScrollView) findViewById(R.id.layout_mainview);
        btnLive = (Button) findViewById(R.id.btnLive);
        btnLive.setTypeface(SettUtil.getCustomFont(this));
        tvBlink = (TextView) findViewById(R.id.ivBlinkView);
        int index = AppHandler.getSelelctedLanguageConstant(this);
        // The language constant must be 0, 1 or 2, or indexing LIVE_TEXT throws
        // ArrayIndexOutOfBoundsException.
        btnLive.setText(settRenderingEngine.getSettString(LIVE_TEXT[index]));

        TextViewPlus tvFooterText = (TextViewPlus) footer.findViewById(R.id.txt_footer_text);
        TextViewPlus tvFooterAbout = (TextViewPlus) footer.findViewById(R.id.txt_footer_about);
        tvFooterText.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString("Language") + "</b>"));
        // The about label follows the language string. A string other than the three leaves the
        // footer text as the layout set it.
        if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
            tvFooterAbout.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString("About") + "</b>"));
        } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
            tvFooterAbout.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString("පිළිබඳ") + "</b>"));
        } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
            tvFooterAbout.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString("பற்றி") + "</b>"));
        }


        AppHandler.showSnackBarOnNoData(toolbar);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        content = (RelativeLayout) findViewById(R.id.content);
        layoutNews = (LinearLayout) findViewById(R.id.linera_news);
        layoutAct = (LinearLayout) findViewById(R.id.linera_act);
        layoutQna = (LinearLayout) findViewById(R.id.linera_qna);
        layoutPub = (LinearLayout) findViewById(R.id.linera_pub);
        layoutLive = (LinearLayout) findViewById(R.id.linera_live);
        layoutCal = (LinearLayout) findViewById(R.id.linera_cal);

        tvSeperator1 = (TextView) findViewById(R.id.tvSeperator1);
        tvSeperator2 = (TextView) findViewById(R.id.tvSeperator2);
        tvSeperator3 = (TextView) findViewById(R.id.tvSeperator3);
        tvSeperator4 = (TextView) findViewById(R.id.tvSeperator4);
        tvSeperator5 = (TextView) findViewById(R.id.tvSeperator5);

        news_list = (RecyclerView) findViewById(R.id.news_list);
        actnbill_list = (RecyclerView) findViewById(R.id.actnbill_list);
        qna_list = (RecyclerView) findViewById(R.id.qna_list);
        publication_list = (RecyclerView) findViewById(R.id.publication_list);
        live_list = (RecyclerView) findViewById(R.id.live_list);
        calendar_list = (RecyclerView) findViewById(R.id.calendar_list);
        pager = (ViewPager) findViewById(R.id.view_pager);

        TextViewPlus txtNewsHeader = (TextViewPlus) findViewById(R.id.txt_news_header);
        TextViewPlus txtActBillsHeader = (TextViewPlus) findViewById(R.id.txt_act_header);
        TextViewPlus txtQnaHeader = (TextViewPlus) findViewById(R.id.txt_qna_header);
        TextViewPlus txtPublicationHeader = (TextViewPlus) findViewById(R.id.txt_publication_header);
        TextViewPlus txtLiveHeader = (TextViewPlus) findViewById(R.id.txt_live_header);
        TextViewPlus txtCalendarHeader = (TextViewPlus) findViewById(R.id.txt_calendar_header);


        TextViewPlus txtmoreNews = (TextViewPlus) findViewById(R.id.txt_more_news);
        TextViewPlus txtmoreActs = (TextViewPlus) findViewById(R.id.txt_more_acts);
        TextViewPlus txtmoreqna = (TextViewPlus) findViewById(R.id.txt_more_qna);
        TextViewPlus txtmorepub = (TextViewPlus) findViewById(R.id.txt_more_pub);
        TextViewPlus txtmorelive = (TextViewPlus) findViewById(R.id.txt_more_live);
        TextViewPlus txtmorecal = (TextViewPlus) findViewById(R.id.txt_more_cal);
        // The selected language must be one of these three strings, because headers is indexed
        // below without a null check.
        String[] headers = null;
        if (AppHandler.getSelelctedLanguage(this).equals("eng")) {
            headers = Constantz.navigationItems;
        } else if (AppHandler.getSelelctedLanguage(this).equals("sin")) {
            headers = Constantz.navigationItemsSi;
        } else if (AppHandler.getSelelctedLanguage(this).equals("tam")) {
            headers = Constantz.navigationItemTa;
        }

        int lang = AppHandler.getSelelctedLanguageConstant(this);

        // Same language constant as LIVE_TEXT, so each "more" text comes from the matching
        // Sinhala, English or Tamil entry.
        txtmoreNews.setText(settRenderingEngine.getSettString(MORE_NEWS[lang]));
        txtmoreActs.setText(settRenderingEngine.getSettString(MORE_ACTS_AND_BILLS[lang]));
        txtmoreqna.setText(settRenderingEngine.getSettString(MORE_QUESTION_AND_ANSWERS[lang]));
        txtmorepub.setText(settRenderingEngine.getSettString(MORE_PUBLICATIONS[lang]));
        txtmorelive.setText(settRenderingEngine.getSettString(MORE_PARLIMENT_LIVE[lang]));
        txtmorecal.setText(settRenderingEngine.getSettString(MORE_CALENDAR[lang]));


        // Header indices 0 to 5 feed news, acts, questions, publications, live and calendar. Each
        // Constantz label array must therefore hold at least six entries.
        txtNewsHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[0]) + "</b>"));
        txtActBillsHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[1]) + "</b>"));
        txtQnaHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[2]) + "</b>"));
        txtPublicationHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[3]) + "</b>"));
        txtLiveHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[4]) + "</b>"));
        txtCalendarHeader.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(headers[5]) + "</b>"));


        // Each "more" link opens the full screen for its section. The live section's link opens
        // VideoOnDemandActivity.
        txtmoreNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NewsActivity.class));
            }
        });
        txtmoreActs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ActnBillActivity.class));
            }
        });
        txtmoreqna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), QuectionNAnswerActivity.class));
            }
        });
        txtmorepub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), PublicationActivity.class));
            }
        });
        txtmorelive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), VideoOnDemandActivity.class));
            }
        });
        txtmorecal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), EvenCalendarActivity.class));
            }
        });


        news_list.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        actnbill_list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        qna_list.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        publication_list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        live_list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayout.VERTICAL, false));
        calendar_list.setLayoutManager(new CustomLinearLayoutManager(this, LinearLayout.VERTICAL, false));
    }

    /**
     * Does nothing when the layout has no toolbar. Otherwise it blanks the title, sets a logo icon
     * that matches the language constant, and enables the home button so the drawer toggle
     * receives taps.
     */
    private void setUpActionBar() {
        if (toolbar != null) {
            toolbar.setTitle("");
            toolbar.setTitleTextColor(Color.WHITE);
            setSupportActionBar(toolbar);
            assert getSupportActionBar() != null;
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            int index = AppHandler.getSelelctedLanguageConstant(this);
            if (index == 0) {
                getSupportActionBar().setIcon(R.drawable.logo_header_si);
            } else if (index == 1) {
                getSupportActionBar().setIcon(R.drawable.logo_header);
            } else if (index == 2) {
                getSupportActionBar().setIcon(R.drawable.logo_header_ta);
            }
            getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Fixes a list's height from its row count instead of letting it wrap. Rows are 70 dp by
     * default, 95 for news and 62 for calendar, plus 10 dp, converted to pixels with rounding. For
     * three news rows at density 2.0: (3 * 95 + 10) * 2 = 590, and 590.5 truncates to 590 px. A
     * size of 0 hides the list instead. The parent must be a LinearLayout for the params cast.
     */
    public void setHeights(int size, RecyclerView recyclerView) {
        final float scale = getResources().getDisplayMetrics().density;
        int rowHeight = 70;
        if (recyclerView == news_list) {
            rowHeight = 95;
        } else if (recyclerView == calendar_list) {
            rowHeight = 62;
        }
        int list_height = (size * rowHeight + 10);
        if (size == 0) recyclerView.setVisibility(View.GONE);
        else {
            recyclerView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
            params.height = (int) (list_height * scale + 0.5f);
            recyclerView.setLayoutParams(params);
            recyclerView.requestLayout();
        }
    }

    /**
     * Builds the pager from slideShows and starts the automatic rotation. The pager is as high as
     * 16:9 of the screen width, capped at three fifths of the screen height. On a 1080 x 1920
     * portrait screen 1080 * 9 / 16 = 607 and 1920 * 3 / 5 = 1152, so the height is 607 px. In
     * 1920 x 1080 landscape it is the smaller of 1080 and 648, so 648 px.
     */
    private void createSlideShow() {
        if (slideShows != null && slideShows.size() != 0) {
            pager.setVisibility(View.VISIBLE);
            //set height and width for slideshow
            int deviceWidth = DashboardActivity.getWidth(this);
            int deviceHeight = DashboardActivity.getHeight(this);
            int maximumHeight = deviceWidth * 9 / 16;
            if (maximumHeight > deviceHeight * 3 / 5) {
                maximumHeight = deviceHeight * 3 / 5;
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pager.getLayoutParams();
            params.width = deviceWidth;
            params.height = maximumHeight;
            pager.setLayoutParams(params);
            //set height and width for slideshow
            slideShowAdapter = new SlideShowAdapter(this, slideShows);
            pager.setAdapter(slideShowAdapter);
            pager.setCurrentItem(0);
            final Handler handler = slideHandler;
            // Clearing earlier posts before starting a new loop means a second call, as
            // DownloadSlideShow makes, leaves only one rotation running.
            handler.removeCallbacksAndMessages(null);
            // In landscape the pager is hidden but the rotation below is still scheduled.
            // onConfigurationChanged shows the pager again on return to portrait.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                pager.setVisibility(View.GONE);
            } else {
                pager.setVisibility(View.VISIBLE);
            }
            // The runnable re-posts itself after each step, so it keeps going until the handler's
            // callbacks are removed here or in onDestroy.
            final Runnable Update = new Runnable() {
                public void run() {
                    next();
                    handler.postDelayed(this, mSlideDelay);
                }
            };
            // This will run the service automatically and continuously to rotate
            // contents in the ViewPager with the above mentioned delay.
            handler.postDelayed(Update, mSlideDelay);
        } else {
            pager.setVisibility(View.GONE);
        }
    }

    /**
     * displays the next slide show in the view pager
     */
    public void next() {
        if (slideShowAdapter != null) {
            int currentItem = pager.getCurrentItem();
            // Wraps around at the end: with 5 slides, item 4 moves back to 0; any other item moves
            // forward by one with animation.
            if (currentItem == slideShowAdapter.getCount() - 1) {
                pager.setCurrentItem(0, true);
            } else {
                pager.setCurrentItem(currentItem + 1, true);
            }
        }
    }

    /**
     * Width in pixels of the default display in its current orientation. Above SDK level 11 it is
     * read through Display.getSize, otherwise through the older Display.getWidth.
     */
    public static int getWidth(Context mContext) {
        int width = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > 11) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        } else {
            width = display.getWidth();  // Deprecated
        }
        return width;
    }

    /**
     * Height counterpart of getWidth, read the same way. createSlideShow uses it for the
     * three-fifths cap.
     */
    public static int getHeight(Context mContext) {
        int height = 0;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (Build.VERSION.SDK_INT > 11) {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
        } else {
            height = display.getHeight();  // Deprecated
        }
        return height;
    }


    /**
     * A new adapter is created on every call, so a download's result replaces the cached rows
     * instead of adding to them.
     */
    private void setNewAdapter() {
        if (newses != null && !newses.isEmpty()) {
            NewsRowAdapter newsRowAdapter = new NewsRowAdapter(newses);
            news_list.setAdapter(newsRowAdapter);
            setHeights(newses.size(), news_list);
            layoutNews.setVisibility(View.VISIBLE);
            tvSeperator1.setVisibility(View.VISIBLE);
        } else {
            layoutNews.setVisibility(View.GONE);
            tvSeperator1.setVisibility(View.GONE);
        }
    }


    /**
     * Built the same way as the news section: a fresh ActRowAdapter on each call, sized from the
     * list's row count.
     */
    private void setActAdapter() {
        if (acts != null && !acts.isEmpty()) {
            ActRowAdapter actRowAdapter = new ActRowAdapter(this, acts, "A", ActRowAdapter.DASHBOARD);
            actnbill_list.setAdapter(actRowAdapter);
            setHeights(acts.size(), actnbill_list);
            layoutAct.setVisibility(View.VISIBLE);
            tvSeperator2.setVisibility(View.VISIBLE);
        } else {
            layoutAct.setVisibility(View.GONE);
            tvSeperator2.setVisibility(View.GONE);
        }

    }


    /**
     * A fresh adapter on each call, sized at 70 dp per question row.
     */
    private void setQuestionAdapter() {
        if (questions != null && !questions.isEmpty()) {
            QnARowAdapter adapter = new QnARowAdapter(questions);
            qna_list.setAdapter(adapter);
            setHeights(questions.size(), qna_list);
            layoutQna.setVisibility(View.VISIBLE);
            tvSeperator3.setVisibility(View.VISIBLE);
        } else {
            layoutQna.setVisibility(View.GONE);
            tvSeperator3.setVisibility(View.GONE);
        }
    }


    /**
     * Called once with the cached list (isLocal true) and once per type download (isLocal false).
     * Only downloaded rows are added to publications. Without an adapter the batch starts a new
     * one, and the list height is set for five rows (5 * 70 + 10 = 360 dp), the number of types
     * requested. Otherwise the batch is appended to the adapter's items and the adapter is
     * notified. A null or empty batch hides the section only while no adapter has been set.
     */
    private void setPublicationAdapter(ArrayList<Publication> pubs, boolean isLocal) {
        if (pubs != null && !pubs.isEmpty()) {
            if (!isLocal) {
                if (this.publications == null) {
                    this.publications = new ArrayList<>(pubs);
                } else {
                    this.publications.addAll(pubs);
                }
            }


            if (publicationRowAdapter == null) {
                publicationRowAdapter = new PublicationRowAdapter(pubs);
                publication_list.setAdapter(publicationRowAdapter);
                setHeights(5, publication_list);
            } else {
                List<Publication> arrayPubs = publicationRowAdapter.getItems();
                arrayPubs.addAll(pubs);
                publicationRowAdapter.notifyDataSetChanged();
            }

            layoutPub.setVisibility(View.VISIBLE);
            tvSeperator4.setVisibility(View.VISIBLE);
        } else if (publication_list.getAdapter() == null) {
            layoutPub.setVisibility(View.GONE);
            tvSeperator4.setVisibility(View.GONE);
        }

        // The cache is written only when exactly five downloaded rows have gathered, one per
        // requested type. After the fifth length-1 batch the count goes from 4 to 5 and the list
        // is saved. If it never reaches five, the previous cache stays as it was.
        if (publications != null && publications.size() == 5) {
            AppHandler.writeOnFile(this, "publications_DASHBOARD", publications);
        }
    }

    /**
     * Maps the publication_type value sent in a request to the code stored on each returned
     * Publication. A value outside the five types that getPublications requests yields an empty
     * string.
     */
    private String getCharacterCodeForType(int request) {
        String character = "";
        switch (request) {
            case 1:
                character = "H";
                break;
            case 6:
                character = "AD";
                break;
            case 7:
                character = "OP";
                break;
            case 8:
                character = "OB";
                break;
            case -1:
                character = "CR";
                break;
        }
        return character;
    }


    /**
     * Same pattern as the other sections: a new EventRowAdapter on each call, sized at 62 dp per
     * event row.
     */
    private void setEventAdapter() {
        if (events != null && !events.isEmpty()) {
            EventRowAdapter eventRowAdapter = new EventRowAdapter(events, true, null);
            calendar_list.setAdapter(eventRowAdapter);
            setHeights(events.size(), calendar_list);
            layoutCal.setVisibility(View.VISIBLE);
            tvSeperator5.setVisibility(View.VISIBLE);
        } else {
            layoutCal.setVisibility(View.GONE);
            tvSeperator5.setVisibility(View.GONE);
        }
    }

    /**
     * Only the wrapper is toggled here, because this section has no separator.
     */
    private void setVodAdapter() {
        if (vodDetails != null && !vodDetails.isEmpty()) {
            VODDayRowAdapter videoOnDemandDetailRowAdapter = new VODDayRowAdapter(vodDetails, this);
            live_list.setAdapter(videoOnDemandDetailRowAdapter);
            setHeights(vodDetails.size(), live_list);
            layoutLive.setVisibility(View.VISIBLE);
        } else {
            layoutLive.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the live button and the blinking marker when the broadcast reports video status 1 or
     * audio status 1, and hides both when liveCastObject is null. The click listener is set only
     * on the visible branch, so showPopupMenu is reached only with a non-null liveCastObject.
     */
    private void setToolbarButtonVisibility() {
        if (liveCastObject != null && (liveCastObject.getStatus() == 1 || liveCastObject.getAudio_status() == 1)) {
            btnLive.setVisibility(View.VISIBLE);
            tvBlink.setVisibility(View.VISIBLE);
            startBlinkViews();
            btnLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu();
                }
            });
        } else {
            btnLive.setVisibility(View.GONE);
            tvBlink.setVisibility(View.GONE);
        }
    }

    /**
     * Fades tvBlink from transparent to opaque over 800 ms and back again, repeating without end
     * after a 20 ms offset. One full blink takes 1600 ms.
     */
    private void startBlinkViews() {
        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(800);
        anim.setStartOffset(20);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        tvBlink.startAnimation(anim);
    }

    /**
     * The watch button is wired only for video status 1 and the listen button only for audio
     * status 1. With audio status 1 and video status 0, only the listen button is set up. Each
     * button opens a chooser when more than one stream is listed and plays the single stream
     * directly otherwise, then dismisses this dialog.
     */
    private void showPopupMenu() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View v = View.inflate(this, R.layout.custom_alert_for_live_video, null);
        builder.setView(v);

        LinearLayout layoutBtns = (LinearLayout) v.findViewById(R.id.alert_dialog_btns);
        Button btnWatchLive = (Button) v.findViewById(R.id.alert_dialog_btn_watch_live);
        Button btnListenLive = (Button) v.findViewById(R.id.alert_dialog_btn_listen_live);
        TextViewPlus txtLive = (TextViewPlus) v.findViewById(R.id.alert_dialog_txt_watch_live);
        int index = AppHandler.getSelelctedLanguageConstant(this);
        txtLive.setText(Html.fromHtml("<b>" + settRenderingEngine.getSettString(VideoOnDemandActivity.TITLE_HEADER_LIVE[index]) + "</b>"));
        btnWatchLive.setTypeface(AppHandler.getTypeFace(this));
        btnListenLive.setTypeface(AppHandler.getTypeFace(this));

        btnWatchLive.setText(settRenderingEngine.getSettString(VideoOnDemandActivity.WATCH_BTN_TITLE[index]));
        btnListenLive.setText(settRenderingEngine.getSettString(VideoOnDemandActivity.LISTEN_BTN_TITLE[index]));

        final AlertDialog alert = builder.create();
        alert.setCancelable(true);
        if (liveCastObject.getStatus() == 1) {
            layoutBtns.setVisibility(View.VISIBLE);
            btnWatchLive.setVisibility(View.VISIBLE);
            btnWatchLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // More than one URL leads to the chooser. Otherwise index 0 is used, so video
                    // status 1 needs at least one video URL.
                    if (liveCastObject.getLiveWatchVideo().size() > 1) {
                        List<String> urls = liveCastObject.getLiveWatchVideo();
                        List<String> displayStr = liveCastObject.getDisplayStrings(DashboardActivity.this);
                        showPlayLiveOption(urls, displayStr, true);
                        alert.dismiss();
                    } else {
                        // The player screen receives the stream under the "videoUrl" extra.
                        startActivity(new Intent(DashboardActivity.this, PlayerActivity.class).putExtra("videoUrl", liveCastObject.getLiveWatchVideo().get(0)));
                        alert.dismiss();
                    }
                }
            });
        }

        if (liveCastObject.getAudio_status() == 1) {
            layoutBtns.setVisibility(View.VISIBLE);
            btnListenLive.setVisibility(View.VISIBLE);
            btnListenLive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (liveCastObject.getLiveListenAudio().size() > 1) {
                        List<String> urls = liveCastObject.getLiveListenAudio();
                        List<String> displayStr = liveCastObject.getDisplayStrings(DashboardActivity.this);
                        showPlayLiveOption(urls, displayStr, false);
                        alert.dismiss();
                    } else {
                        // Audio is played in this process through the shared static player rather
                        // than in another screen.
                        playAudio(liveCastObject.getLiveListenAudio().get(0), DashboardActivity.this);
                        alert.dismiss();
                    }
                }
            });
        }
        alert.show();
    }

    /**
     * Uses the same formula as setLanguageDialogHeights. Two streams give 2 * 40 + 10 = 90 dp,
     * times density.
     */
    public void setHeightOfAlertList(int size, RecyclerView recyclerView) {
        final float scale = getResources().getDisplayMetrics().density;
        int rowHeight = 40;
        int list_height = (size * rowHeight + 10);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = (int) (list_height * scale + 0.5f);
        recyclerView.setLayoutParams(params);
        recyclerView.requestLayout();
    }

    /**
     * The list is sized from displayStrings, and both lists are cast to ArrayList. LiveCast must
     * therefore return ArrayList instances, or the cast throws ClassCastException. isWatch and the
     * dialog itself are passed on to the adapter.
     */
    private void showPlayLiveOption(List<String> streams, List<String> displayStrings, boolean isWatch) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(DashboardActivity.this);
        final View v = View.inflate(DashboardActivity.this, R.layout.custom_alert_dialog, null);
        builder.setView(v);
        final android.support.v7.app.AlertDialog alert = builder.create();
        alert.setCancelable(true);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.alertRecyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(DashboardActivity.this, LinearLayout.VERTICAL, false));
        setHeightOfAlertList(displayStrings.size(), recyclerView);
        CustomAlertDialogAdapter alertAdapter = new CustomAlertDialogAdapter(DashboardActivity.this, (ArrayList<String>) displayStrings, (ArrayList<String>) streams, alert, isWatch);
        recyclerView.setAdapter(alertAdapter);
        alert.show();
    }

    /**
     * Creates the shared player on the first call. A URL different from oldUrl resets the player
     * and loads the new URL. The same URL as oldUrl does nothing, so a stream that is already set
     * is not restarted. For example, A then A is a single load, and A then B resets the player and
     * loads B.
     */
    public static void playAudio(String url, Context context) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            initializeMediaPlayer(url, context);
        } else if (!oldUrl.equals(url)) {
            mediaPlayer.reset();
            initializeMediaPlayer(url, context);
        }
    }

    private static void initializeMediaPlayer(String url, final Context context) {
        // oldUrl is recorded before setDataSource. If setDataSource throws, the exception is
        // printed, oldUrl is cleared so the same stream can be tried again, and nothing is prepared.
        oldUrl = url;
        try {
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
            e.printStackTrace();
            oldUrl = "";
            return;
        }
        // prepareAsync returns at once. The listener below starts playback only when preparing
        // completes, and creates a CustomNotification with the given context.
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                new CustomNotification(context);
            }
        });
    }


    /**
     * Fetches the live broadcast status for the selected language and keeps only the first element
     * of the data array. Any exception while parsing, including a missing or empty data array,
     * ends in null, and the live button is then hidden.
     */
    private class DownloadLiveCastData extends AsyncTask<Void, Void, LiveCast> {
        @Override
        protected LiveCast doInBackground(Void... voids) {
            String url = "https://www.parliament.lk/api/live";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(DashboardActivity.this)));
            String serverResponce = DownloadData.downloadData(url, nameValuePairs);
            LiveCast liveCast;
            try {
                JsonParser parser = new JsonParser();
                JsonObject responseObject = parser.parse(serverResponce).getAsJsonObject();
                JsonArray data = responseObject.get("data").getAsJsonArray();
                JsonObject jsonObject = data.get(0).getAsJsonObject();

                Gson gson = new Gson();
                liveCast = gson.fromJson(jsonObject, LiveCast.class);
            } catch (Exception e) {
                e.printStackTrace();
                liveCast = null;
            }
            return liveCast;
        }

        @Override
        protected void onPostExecute(LiveCast liveCast) {
            // Runs on the UI thread, so the field and the button are updated together.
            liveCastObject = liveCast;
            setToolbarButtonVisibility();
        }
    }

    /**
     * Requests page 1 with three video on-demand days, parses the VODdays array with dates in the
     * yyyy-MM-dd pattern, and caches the list under "vod". On failure vodDetails keeps its cached
     * value, and onPostExecute redraws that value.
     */
    private class DownloadOnDemandDates extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // This task shows the progress bar when it starts, like the acts, news, questions and
            // publication tasks.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(3);
            String url = "https://www.parliament.lk/api/ondemand";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("ondemand_type", "video"));
            String serverResponce = DownloadData.downloadData(url, nameValuePairs);
            Type listType = new TypeToken<ArrayList<VODday>>() {
            }.getType();

            JsonParser parser = new JsonParser();
            try {
                JsonArray array = parser.parse(serverResponce).getAsJsonObject().get("VODdays").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                // Assigned on the worker thread and read by setVodAdapter in onPostExecute, after
                // this method has returned.
                vodDetails = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "vod", vodDetails);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setVodAdapter();
        }
    }

    /**
     * Requests five slides from the Slider_News array with yyyy-MM-dd dates and caches them under
     * "slideshows". The static slideShows field is replaced only when parsing succeeds.
     */
    private class DownloadSlideShow extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... v) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(5);
            String url = "https://www.parliament.lk/api/slideshow";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            String response = DownloadData.downloadData(url, nameValuePairs);
            // The raw reply is logged under TAG for debugging.
            Log.d(TAG, "" + response);
            JsonParser parser = new JsonParser();
            try {
                JsonArray array = parser.parse(response).getAsJsonObject().get("Slider_News").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<SlideShow>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                slideShows = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "slideshows", slideShows);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Only a non-empty result rebuilds the pager. An empty or failed download leaves the
            // slideshow built from the cache running.
            if (slideShows != null && !slideShows.isEmpty()) {
                createSlideShow();
            }
        }
    }

    /**
     * After a 500 ms pause on this worker thread, while the drawer closes, takes a screenshot of
     * the dashboard on the UI thread and stores it on the application object. startActivity below
     * is called from this worker thread and does not wait for the screenshot.
     */
    class OpenAboutUs extends Thread {
        @Override
        public void run() {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    ((ParliamentController) getApplication()).setScreenShot(AppHandler.takeScreenshot(DashboardActivity.this));
                }
            });
            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
        }
    }

    /**
     * Requests three calendar events for the selected language, reads their dates in the pattern
     * yyyy-MM-dd HH:mm:ss, and caches them under "events". This task does not touch the progress
     * bar.
     */
    private class DownloadCalendarEvent extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(3);
            String url = "https://www.parliament.lk/api/calender";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            String response = DownloadData.downloadData(url, nameValuePairs);
            Type listType = new TypeToken<ArrayList<CalendarEvent>>() {
            }.getType();
            JsonParser parser = new JsonParser();
            try {
                JsonArray array = parser.parse(response).getAsJsonObject().get("CalenderEvents").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd HH:mm:ss"));
                Gson gson = gsonBuilder.create();
                events = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "events", events);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            setEventAdapter();
        }
    }

    /**
     * Fetches one publication of the given type. pubs stays null if parsing fails, and
     * setPublicationAdapter then keeps the rows shown, or hides the section when there are none.
     */
    private class DownloadPublicationByCategory extends AsyncTask<Integer, Void, Void> {
        /**
         * request holds the type passed to execute, so each returned row can be tagged with its
         * code.
         */
        ArrayList<Publication> pubs;
        int request;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Integer... params) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(1);
            String url = "https://www.parliament.lk/api/publications";
            // Only the first argument is used, so each task instance handles exactly one type.
            request = params[0];
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("publication_type", String.valueOf(request)));
            String responce = DownloadData.downloadData(url, nameValuePairs);
            try {
                Type listType = new TypeToken<ArrayList<Publication>>() {
                }.getType();
                JsonParser parser = new JsonParser();
                JsonObject responseObject = parser.parse(responce).getAsJsonObject();
                JsonArray array = responseObject.get("Publications").getAsJsonArray();
                Gson gson = new Gson();
                pubs = gson.fromJson(array, listType);
                // Every row in the batch is tagged with the code of the type that was requested,
                // not one read from the reply.
                for (Publication pub : pubs) {
                    pub.setType(getCharacterCodeForType(request));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            // Each of the five publication tasks hides the progress bar when it finishes, so the
            // bar can disappear while other downloads are still running.
            setPublicationAdapter(pubs, false);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests three questions with the type parameter 1, reads yyyy-MM-dd dates, and caches them
     * under "questions".
     */
    private class DownloadQuectionnAnswers extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(3);
            String url = "https://www.parliament.lk/api/qanda";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("type"/*API PARAMETER*/, String.valueOf(1)));
            String responce = DownloadData.downloadData(url, nameValuePairs);
            Type listType = new TypeToken<ArrayList<Question>>() {
            }.getType();
            JsonParser parser = new JsonParser();
            try {
                JsonArray array = parser.parse(responce).getAsJsonObject().get("Questions").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                questions = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "questions", questions);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            setQuestionAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests five acts for the selected language, reads yyyy-MM-dd dates, and caches them under
     * "acts". On failure the cached acts stay and are redrawn.
     */
    private class DownloadActs extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String language = AppHandler.getSelelctedLanguage(DashboardActivity.this);
            String page = String.valueOf(1);
            String lenght = String.valueOf(5);
            String url = "https://www.parliament.lk/api/acts";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            String serverResponce = DownloadData.downloadData(url, nameValuePairs);
            try {
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(serverResponce).getAsJsonObject().get("Acts").getAsJsonArray();
                Type listType = new TypeToken<ArrayList<Act>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                acts = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "acts", acts);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            setActAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Requests three news items from news_category 6 and caches them under "news". Because newses
     * is static, the new list is also what later readers of that field see.
     */
    private class DownloadNewsByCategory extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String page = String.valueOf(1);
            String lenght = String.valueOf(3);
            String url = "https://www.parliament.lk/api/news";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(DashboardActivity.this)));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            nameValuePairs.add(new BasicNameValuePair("news_category", String.valueOf(6)));
            String responce = DownloadData.downloadData(url, nameValuePairs);

            Type listType = new TypeToken<ArrayList<News>>() {
            }.getType();
            JsonParser parser = new JsonParser();
            try {
                JsonArray array = parser.parse(responce).getAsJsonObject().get("News").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                newses = gson.fromJson(array, listType);
                AppHandler.writeOnFile(DashboardActivity.this, "news", newses);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setNewAdapter();
        }
    }
}
