/*
 * Shows one tab of parliamentary questions and answers: a typeQ of 1 registers the fragment as
 * QnAPagerAdapter.answeredFragment, and any other value registers it as toBeAnsweredFragment.
 * onCreateView first shows lists cached in files, then starts background downloads of the default
 * question list, the legislature list and the member list, each of which rebuilds its widgets when
 * done. The filter widgets belong to the activity, and each change to them starts a search whose
 * parameters getSearchParameters builds. Download tasks read and write the list, progress bar and
 * views of the fragment stored in the adapter's static field for their page id, not necessarily
 * this one. Expanding the search menu item shows the filter panel, and collapsing it restores the
 * first list shown.
 */
package lk.bhasha.parliament.fragments;

import android.app.DatePickerDialog;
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
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.ArrayAdapterPlus;
import lk.bhasha.parliament.adapters.LegislationSpinnerAdapter;
import lk.bhasha.parliament.adapters.MemberListSpinnerAdapter;
import lk.bhasha.parliament.adapters.QnAPagerAdapter;
import lk.bhasha.parliament.adapters.QnARowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Legislature;
import lk.bhasha.parliament.model.ListOfMember;
import lk.bhasha.parliament.model.Question;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QnAFragment extends Fragment {

    /**
     * Localized label sets indexed by lang, the value returned by
     * AppHandler.getSelelctedLanguageConstant. Each holds three entries, so lang must be 0, 1 or
     * 2. Every label goes through settRenderingEngine.getSettString before it is displayed.
     */
    protected final String[] FROM = {"සිට", "From","இருந்து"};
    protected final String[] TO = {"දක්වා", "To","வரை"};
    protected final String[] ASKED_BY = {"අසන ලද්දේ", "Asked By","கேட்டவர்"};
    protected final String[] RESPONDED = {"පිළිතුරු දෙන ලද්දේ", "Responded","பதில் அளித்தவர்"};
    protected final String[] MINISTRY = {"අමාත්‍යංශය", "Ministry","அமைச்சு"};
    protected final String[] Question = {"ප්‍රශ්න", "Questions","வினாக்கள்"};
    protected final String[] Answer = {"පිළිතුරු", "Answers","பதில்கள்"};
    protected final String[] In_All = {"සියල්ලේම", "In All","விடைகள்"};


    /**
     * downloadParam drives this tab's default list download, while downloadParamSearch is the
     * request object reused by every filter-triggered search. onCreateView sets both to page 1
     * with 20 rows in the selected language.
     */
    DownloadParam downloadParam, downloadParamSearch;
    private int lang;
    private Context context;
    private List<Legislature> legislatures;
    private SettRenderingEngine settRenderingEngine;
    /**
     * These widgets are looked up in the activity layout rather than the fragment view. When both
     * tab fragments exist they find the same widgets, so the listeners in effect are those set by
     * whichever fragment ran onCreateView last.
     */
    private TextViewPlus spinner_ministry;
    private TextViewPlus spinner_to;
    private TextViewPlus spinner_from;
    private Spinner spinner_asked_by;
    private Spinner spinner_responded;
    private Spinner spinner_legislature;
    /**
     * Copy of the first non-empty list that setQnAAdapter shows through this instance. It is
     * filled only while empty, so later search results never replace it. Collapsing the search
     * item copies it back into questions.
     */
    private List<Question> originalQuestions = new ArrayList<>();
    // Skips the selection event fired when the legislature spinner is first shown
    private boolean legislationSpinnerSelected;
    /**
     * Activity-level filter panel. Its visibility also serves as the search-mode state that
     * setQnAAdapter, openSearchView and the collapse listener check.
     */
    private RelativeLayout searchItems;

    /**
     * Menu action spinner that picks the search scope; its position (0 to 2) is sent as qtype. It
     * stays null until onCreateOptionsMenu runs, which is why getSearchParameters checks
     * spinner_type for null.
     */
    MenuItem spinner_item;
    Spinner spinner_type;
    public TextViewPlus txt_no_result;
    public RecyclerView qnaList;
    public ProgressBar progressBar;
    /**
     * List shown for this tab. It is public because the download tasks and setQnAAdapter reach it
     * through QnAPagerAdapter's static fields rather than through this.
     */
    public List<Question> questions;
    private SearchView searchView;
    /**
     * Tab number: 1 is registered as answeredFragment, any other value as toBeAnsweredFragment. It
     * is also sent as the type parameter on the default download.
     */
    public int typeQ;
    private static final String TYPE_Q = "typeQ";

    /**
     * Used by the system when it recreates the fragment; the tab comes back from the arguments.
     */
    public QnAFragment() {
    }

    /**
     * Stores the tab number both in the field and in the arguments bundle. Only the bundle
     * survives recreation through the empty constructor, and onCreateView reads it back from
     * there.
     */
    public QnAFragment(int i) {
        typeQ = i;
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_Q, i);
        setArguments(bundle);
    }

    /**
     * Date filter state. Both calendars start at the moment the fragment is built, and the labels
     * keep their FROM/TO placeholders until the user picks a date. Until then validateDate returns
     * false and no from/to parameters are sent.
     */
    Calendar fromCalendar = Calendar.getInstance();
    Calendar toCalendar = Calendar.getInstance();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call onCreateOptionsMenu would never run, and neither the search view nor
        // the type spinner would exist.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            typeQ = getArguments().getInt(TYPE_Q);
        }
        // A recreated fragment does not come through the pager adapter's getItem, so it takes its
        // tab's place there itself.
        if (typeQ == 1) {
            QnAPagerAdapter.answeredFragment = this;
        } else {
            QnAPagerAdapter.toBeAnsweredFragment = this;
        }
        final View view = inflater.inflate(R.layout.component_publication_fragment, container, false);
        context = view.getContext();
        settRenderingEngine = new SettRenderingEngine(context);
        lang = AppHandler.getSelelctedLanguageConstant(context);


        // The fragment's own layout holds only the list, the progress bar and the no-results
        // message. Everything else comes from the activity.
        qnaList = (RecyclerView) view.findViewById(R.id.publicationlist);
        qnaList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        qnaList.addItemDecoration(new DividerItemDecoration(getContext()));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        searchItems = (RelativeLayout) getActivity().findViewById(R.id.search_items);
        spinner_asked_by = (Spinner) getActivity().findViewById(R.id.spinner_asked_by);

        spinner_responded = (Spinner) getActivity().findViewById(R.id.spinner_responded);
        spinner_ministry = (TextViewPlus) getActivity().findViewById(R.id.spinner_ministry);
        spinner_from = (TextViewPlus) getActivity().findViewById(R.id.spinner_from);
        spinner_to = (TextViewPlus) getActivity().findViewById(R.id.spinner_to);
        txt_no_result = (TextViewPlus) view.findViewById(R.id.tvMsg);

        spinner_legislature = (Spinner) getActivity().findViewById(R.id.spinner_legislation);
        // The no-results text is set once here; setQnAAdapter only toggles its visibility.
        txt_no_result.setText(settRenderingEngine.getSettString(Constantz.NO_RESULTS_MESSAGE[lang]));
        downloadParam = new DownloadParam();
        downloadParam.setAuthKey("test");

        // Show the cached list until the download finishes
        if(typeQ==1){
            // The cache is assigned through the adapter field, and the registration above made
            // that field point to this fragment. That is why the check below, which reads
            // this.questions, sees the list just loaded.
            QnAPagerAdapter.answeredFragment.questions = (ArrayList<Question>) AppHandler.readFromFile(context, "qna_frag_ans");
        }
        else{
            QnAPagerAdapter.toBeAnsweredFragment.questions = (ArrayList<Question>) AppHandler.readFromFile(context, "qna_frag_ques");
        }
        // If no cache file exists or it holds an empty list, nothing is shown until the download
        // finishes.
        if (questions != null && !questions.isEmpty()) {
            setQnAAdapter(false,typeQ);
        }
        // The panel starts hidden. Only openSearchView makes it visible, and only the collapse
        // listener hides it again.
        searchItems.setVisibility(View.GONE);
        // The cached legislature list fills the spinner immediately; DownloadLegislationList
        // replaces it when the download finishes.
        legislatures =(ArrayList<Legislature>)AppHandler.readFromFile(context, "general_legislature");
        setLegislatureList();


        // doInBackground compares the request URL against this exact string to decide whether to
        // add the type parameter and whether to write the cache, so both places must stay
        // identical.
        downloadParam.setUrl("https://www.parliament.lk/api/qanda");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(context));
        downloadParam.setPage(1);
        downloadParam.setLenght(20);
        // These placeholder texts also mark "no date chosen": validateDate compares the label text
        // against these same strings.
        spinner_from.setText(settRenderingEngine.getSettString(FROM[lang]));
        spinner_to.setText(settRenderingEngine.getSettString(TO[lang]));

        // Opens a picker preset to fromCalendar; the dateFrom listener stores the chosen date and
        // starts a search.
        spinner_from.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(context, dateFrom, fromCalendar
                        .get(Calendar.YEAR), fromCalendar.get(Calendar.MONTH),
                        fromCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        spinner_to.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(context, dateTo, toCalendar
                        .get(Calendar.YEAR), toCalendar.get(Calendar.MONTH),
                        toCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Ministry is free text typed into the TextViewPlus, so only a hint is set here.
        setMinistryAdapter();
        // Cached member names fill both spinners at once; GetMemberList then downloads a fresh
        // list and rebuilds both adapters.
        ArrayList<ListOfMember> members = (ArrayList) AppHandler.readFromFile(context, "general_members_names");
        setMemberAdapter(members);
        new GetMemberList().execute();

        downloadParamSearch = new DownloadParam();
        downloadParamSearch.setAuthKey("test");
        downloadParamSearch.setUrl("https://www.parliament.lk/api/searchqna");
        downloadParamSearch.setLanguage(AppHandler.getSelelctedLanguage(context));
        downloadParamSearch.setPage(1);
        downloadParamSearch.setLenght(20);
        // Position 0 is the placeholder, so it starts no search. This also skips the position-0
        // selection the spinner reports when its adapter is first set.
        spinner_asked_by.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    // Results go to the tab named by QnAPagerAdapter.currentViewId, which may be a
                    // different fragment from this one.
                    new DownloadQuectionnAnswers(getSearchParameters(""),QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        spinner_responded.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i != 0) {
                    new DownloadQuectionnAnswers(getSearchParameters(""),QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // The legislature list has no placeholder entry, so a flag skips the first reported
        // selection instead. openSearchView clears the flag, so the first selection after the
        // panel opens is skipped again.
        spinner_legislature.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (legislationSpinnerSelected) {
                    new DownloadQuectionnAnswers(getSearchParameters(""),QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
                }
                legislationSpinnerSelected = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Any editor action on the ministry field, such as pressing done or enter, starts a
        // search. Returning true consumes the event.
        spinner_ministry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                new DownloadQuectionnAnswers(getSearchParameters(""), QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
                return  true;
            }
        });
        // Default load for this tab. The page id is typeQ, so results land in this tab's entry.
        // With no search pairs, the request carries only lang, page, length and type.
        new DownloadQuectionnAnswers(null,typeQ).execute(downloadParam);
        new DownloadLegislationList().execute();
        return view;
    }

    /**
     * Builds two spinner adapters, each with a placeholder at position 0 whose member id is -1.
     * Asked-by uses the passed list itself with the ASKED_BY label inserted; responded uses a copy
     * with the RESPONDED label. For example, three members give [ASKED_BY, m1, m2, m3] and
     * [RESPONDED, m1, m2, m3]. A null list leaves both spinners unchanged.
     */
    private void setMemberAdapter(ArrayList<ListOfMember> listOfMembers) {
        if (listOfMembers != null) {

            // The copy must be taken before the insert below; otherwise the responded list would
            // also contain the ASKED_BY placeholder.
            ArrayList<ListOfMember> members = new ArrayList<>(listOfMembers);
            ListOfMember temp = new ListOfMember();
            temp.setMember_name(settRenderingEngine.getSettString(ASKED_BY[lang]));
            temp.setMember_id(-1);
            listOfMembers.add(0, temp);


            ListOfMember temp2 = new ListOfMember();
            temp2.setMember_name(settRenderingEngine.getSettString(RESPONDED[lang]));
            temp2.setMember_id(-1);
            members.add(0, temp2);

            MemberListSpinnerAdapter adapter = new MemberListSpinnerAdapter(context, android.R.layout.simple_spinner_item, listOfMembers);
            MemberListSpinnerAdapter adapter2 = new MemberListSpinnerAdapter(context, android.R.layout.simple_spinner_item, members);
            spinner_asked_by.setAdapter(adapter);
            spinner_responded.setAdapter(adapter2);
        }
    }
    /**
     * The entry order fixes what is sent as qtype: position 0 means all, 1 means questions and 2
     * means answers.
     */
    private void setSpinnerAdapter(Spinner spinner) {

        ArrayList<String> type = new ArrayList<>();
        type.add(settRenderingEngine.getSettString(In_All[lang]));
        type.add(settRenderingEngine.getSettString(Question[lang]));
        type.add(settRenderingEngine.getSettString(Answer[lang]));

        ArrayAdapterPlus adapter = new ArrayAdapterPlus(context, android.R.layout.simple_spinner_item, type);
        spinner.setAdapter(adapter);
    }

    private void setMinistryAdapter() {
        spinner_ministry.setHint(settRenderingEngine.getSettString(MINISTRY[lang]));
    }

    /**
     * The label changes only when the new from date is earlier than toCalendar, or the new to date
     * is earlier than now. Otherwise the calendar keeps the new date but the label keeps its old
     * text. For example, with toCalendar still at creation time, picking yesterday as the from
     * date updates the label, while picking tomorrow leaves the FROM placeholder in place.
     */
    private void updateLabel(boolean isFrom) {
        if (isFrom) {
            if (fromCalendar.getTime().getTime() < toCalendar.getTime().getTime()) {
                spinner_from.setText(formatDate(fromCalendar));

            }
        } else {
            if (toCalendar.getTime().getTime() < Calendar.getInstance().getTime().getTime()) {
                spinner_to.setText(formatDate(toCalendar));

            }
        }
    }

    /**
     * Locale.US keeps the digits ASCII whatever the device locale, and single-digit months and
     * days are zero-padded, so day 5 becomes 05. The labels and the from/to parameters share this
     * format.
     */
    private String formatDate(Calendar calendar) {
        String myFormat = "yyyy/MM/dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        return sdf.format(calendar.getTime());
    }

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged. The search starts
     * even when updateLabel leaves the label alone; getSearchParameters then adds the dates only
     * if validateDate passes.
     */
    DatePickerDialog.OnDateSetListener dateFrom = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            fromCalendar.set(Calendar.YEAR, year);
            fromCalendar.set(Calendar.MONTH, monthOfYear);
            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(true);
            new DownloadQuectionnAnswers(getSearchParameters(""),QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
        }

    };


    DatePickerDialog.OnDateSetListener dateTo = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            toCalendar.set(Calendar.YEAR, year);
            toCalendar.set(Calendar.MONTH, monthOfYear);
            toCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel(false);
            new DownloadQuectionnAnswers(getSearchParameters(""),QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
        }
    };


    /**
     * With clear set to true, nothing happens while the panel is hidden. Every call shown here
     * passes false, so the method always proceeds. The list and views come from the adapter field
     * selected by type, so a download for the other tab refreshes that tab's views. A null or
     * empty list installs an empty adapter and shows the no-results message.
     */
    private void setQnAAdapter(boolean clear, int type) {


        if (!clear || searchItems.getVisibility() != View.GONE) {
            List<Question> questions;
            TextViewPlus txtview;
            RecyclerView qnaRecyclerView;
            // Both tabs share this code, so update the fragment the result belongs to
            if(type==1){
                questions = QnAPagerAdapter.answeredFragment.questions;
                txtview = QnAPagerAdapter.answeredFragment.txt_no_result;
                qnaRecyclerView = QnAPagerAdapter.answeredFragment.qnaList;
            }else {
                questions = QnAPagerAdapter.toBeAnsweredFragment.questions;
                txtview = QnAPagerAdapter.toBeAnsweredFragment.txt_no_result;
                qnaRecyclerView = QnAPagerAdapter.toBeAnsweredFragment.qnaList;

            }

            if (questions != null && !questions.isEmpty()) {
                if (originalQuestions.isEmpty()) {
                    originalQuestions.addAll(questions);
                }
                // A new adapter is built on every call instead of notifying an existing one, so
                // the scroll position resets on each refresh.
                QnARowAdapter adapter = new QnARowAdapter(questions);
                qnaRecyclerView.setAdapter(adapter);
                txtview.setVisibility(View.GONE);
            } else {
                QnARowAdapter adapter = new QnARowAdapter(new ArrayList<Question>());
                qnaRecyclerView.setAdapter(adapter);
                txtview.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.qna_menu, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // The type spinner stays hidden and disabled until openSearchView shows it together with
        // the filter panel.
        spinner_item = menu.findItem(R.id.spinner);
        spinner_type = (Spinner) MenuItemCompat.getActionView(spinner_item);
        spinner_type.setPopupBackgroundResource(R.color.white);
        setSpinnerAdapter(spinner_type);
        spinner_item.setVisible(false);
        spinner_item.setEnabled(false);

        // This index is the same value as lang and selects the localized search hint.
        int index = AppHandler.getSelelctedLanguageConstant(context);
        EditText searchEditText = (EditText) searchView.findViewById(R.id.search_src_text);
        searchEditText.setTypeface(SettUtil.getCustomFont(context));
        String hint = Constantz.SEARCH_WIDGET_HINT[index];
        searchView.setQueryHint(settRenderingEngine.getSettString(hint));
        // Expanding the item opens the filter panel. Collapsing it hides the panel, refills
        // questions in place from originalQuestions, redraws this tab and hides the type spinner
        // again.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                return openSearchView();
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                if (searchItems.getVisibility() == View.VISIBLE) {
                    searchItems.setVisibility(View.GONE);
                }
                // questions can be null when neither the cache nor any download has filled it, so
                // an empty list is created before the refill.
                if (questions == null) questions = new ArrayList<>();
                questions.clear();
                questions.addAll(originalQuestions);
                setQnAAdapter(false,typeQ);
                spinner_item.setVisible(false);
                spinner_item.setEnabled(false);
                return true;
            }
        });



        MenuItemCompat.setActionView(searchItem, searchView);
        if (null != searchView) {
            // Links the search view to the activity's searchable configuration;
            // setIconifiedByDefault(false) shows the field expanded.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);


            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearchView();
                }
            });
            // Returning false from onQueryTextSubmit lets SearchView also run its default
            // handling, which uses the searchable info set above.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                public boolean onQueryTextSubmit(String query) {
                    DownloadParam downloadParam = new DownloadParam();
                    downloadParam.setAuthKey("test");
                    downloadParam.setUrl("https://www.parliament.lk/api/searchqna");
                    downloadParam.setLanguage(AppHandler.getSelelctedLanguage(context));
                    downloadParam.setPage(1);
                    downloadParam.setLenght(20);
                    // The query reaches the request only through the keywords pair that
                    // getSearchParameters adds, together with all current filters.
                    new DownloadQuectionnAnswers(getSearchParameters(query), QnAPagerAdapter.currentViewId).execute(downloadParamSearch);
                    return false;
                }

                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });

        }
    }



    /**
     * Runs one request for the tab given by pageId. That id is sent as type on default loads and
     * also selects the fragment whose progress bar, list and cache file the task uses. Extra
     * name/value pairs are appended after lang, page and length.
     */
    private class DownloadQuectionnAnswers extends AsyncTask<DownloadParam, Void, List<Question>> {
        private List<NameValuePair> searchValuePair = null;
        int pageId;
        DownloadQuectionnAnswers(List<NameValuePair> searchValuepair,int id) {
            searchValuePair = searchValuepair;
            pageId=id;
        }


        @Override
        protected void onPreExecute() {
            // Shows the bar of the tab being loaded, the one that onPostExecute hides.
            if (pageId == 1) {
                QnAPagerAdapter.answeredFragment.progressBar.setVisibility(View.VISIBLE);
            } else {
                QnAPagerAdapter.toBeAnsweredFragment.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected List<Question> doInBackground(DownloadParam... downloadParams) {

            String language = downloadParams[0].getLanguage();
            String page = String.valueOf(downloadParams[0].getPage());
            String lenght = String.valueOf(downloadParams[0].getLenght());
            String url = downloadParams[0].getUrl();

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // Only default loads send type; search requests filter through qtype and the other
            // pairs from getSearchParameters.
            if(url.equals("https://www.parliament.lk/api/qanda")){
                nameValuePairs.add(new BasicNameValuePair("type",String.valueOf(pageId)));
           }
            if (searchValuePair != null) {
                nameValuePairs.addAll(searchValuePair);
            }
            // A failed download or a body that cannot be parsed throws inside the try block, so
            // the catch clause handles it.
            String responce = DownloadData.downloadData(url, nameValuePairs);
            Type type = new TypeToken<List<Question>>() {
            }.getType();
            JsonParser jsonParser = new JsonParser();

            ArrayList<Question> questions = null;
            try {
                // The response must be a JSON object with a Questions array. Date fields are
                // parsed with the yyyy-MM-dd pattern.
                JsonArray jsonArray = jsonParser.parse(responce).getAsJsonObject().get("Questions").getAsJsonArray();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                questions = gsonBuilder.create().fromJson(jsonArray, type);
                // A non-empty result replaces the tab's list. Only default loads write the cache
                // files, so searches never overwrite the lists that onCreateView reads.
                if (questions != null && !questions.isEmpty()) {
                    if (pageId == 1) {
                        if (url.equals("https://www.parliament.lk/api/qanda")) {
                            AppHandler.writeOnFile(context, "qna_frag_ans", questions);
                        }
                        QnAPagerAdapter.answeredFragment.questions = questions;
                    } else {
                        if (url.equals("https://www.parliament.lk/api/qanda")) {
                            AppHandler.writeOnFile(context, "qna_frag_ques", questions);
                        }
                        QnAPagerAdapter.toBeAnsweredFragment.questions =questions;
                    }
                }
                else{ if (!url.equals("https://www.parliament.lk/api/qanda")) {
                    // An empty search result replaces the list; an empty default load keeps the cache
                    if (pageId == 1) {
                        QnAPagerAdapter.answeredFragment.questions =questions;
                    } else {
                        QnAPagerAdapter.toBeAnsweredFragment.questions =questions;
                    }
                }

                }
            } catch (Exception ex) {
                // Any failure, whether from the network, a missing key or bad JSON, clears the
                // tab's list in place, so onPostExecute shows the no-results message.
                if(pageId==1){
                    if (QnAPagerAdapter.answeredFragment.questions != null) QnAPagerAdapter.answeredFragment.questions.clear();
                }else{
                    if (QnAPagerAdapter.toBeAnsweredFragment.questions != null) QnAPagerAdapter.toBeAnsweredFragment.questions.clear();
                }
                ex.printStackTrace();
                questions = null;
            }

            return questions;
        }

        @Override
        protected void onPostExecute(List<Question> questions) {
            // The refresh reads the list written to the fragment field in doInBackground rather
            // than the value passed in.
            setQnAAdapter(false,pageId);
           // Hides the bar of the tab that was loaded, which onPreExecute showed.
           if(pageId ==1){
               QnAPagerAdapter.answeredFragment.progressBar.setVisibility(View.GONE);
           }else{
               QnAPagerAdapter.toBeAnsweredFragment.progressBar.setVisibility(View.GONE);
           }
        }
    }


    /**
     * Builds the filter pairs for the search endpoint. For example, with the member of id 42 at
     * asked-by position 3, no dates, an empty query, scope 0 and legislature id 7, it returns
     * asked=42, ministry=<typed text>, keywords="", qtype=0 and legisid=7. Ministry and keywords
     * are always included, even when empty.
     */
    private List<NameValuePair> getSearchParameters(String query) {

        List<NameValuePair> nameValuePairs = new ArrayList<>();

        // Position 0 is the placeholder entry added in setMemberAdapter
        if (spinner_asked_by.getSelectedItemPosition() != -1 && spinner_asked_by.getSelectedItemPosition() != 0) {
            nameValuePairs.add(new BasicNameValuePair("asked", String.valueOf(((ListOfMember) spinner_asked_by.getSelectedItem()).getMember_id())));

        }

        if (spinner_responded.getSelectedItemPosition() != -1 && spinner_responded.getSelectedItemPosition() != 0) {
            nameValuePairs.add(new BasicNameValuePair("respondent", String.valueOf(((ListOfMember) spinner_responded.getSelectedItem()).getMember_id())));


        }
        nameValuePairs.add(new BasicNameValuePair("ministry", spinner_ministry.getText().toString()));
        // Dates are included only when both have been picked and the from date is earlier than the
        // to date.
        if (validateDate()) {
            nameValuePairs.add(new BasicNameValuePair("from", formatDate(fromCalendar)));
            nameValuePairs.add(new BasicNameValuePair("to", formatDate(toCalendar)));
        }

        nameValuePairs.add(new BasicNameValuePair("keywords", query));
        if (spinner_type != null && spinner_type.getSelectedItemPosition() != -1) {
        nameValuePairs.add(new BasicNameValuePair("qtype", String.valueOf(spinner_type.getSelectedItemPosition())));
        }
        // The legislature spinner has no placeholder, so whichever legislature is selected is
        // always sent.
        if (spinner_legislature != null && spinner_legislature.getSelectedItemPosition() != -1) {
            nameValuePairs.add(new BasicNameValuePair("legisid", String.valueOf(((Legislature) spinner_legislature.getSelectedItem()).getId())));
        }

        return nameValuePairs;
    }

    /**
     * Returns false while either label still shows its placeholder; otherwise it returns true only
     * if fromCalendar is strictly earlier than toCalendar. For example, if a to date has been
     * picked but the from label still reads FROM, the result is false whatever the calendars hold.
     */
    private boolean validateDate() {
        return !(spinner_from.getText().toString().equals(settRenderingEngine.getSettString(FROM[lang])) || spinner_to.getText().toString().equals(settRenderingEngine.getSettString(TO[lang]))) && fromCalendar.getTime().getTime() < toCalendar.getTime().getTime();

    }

    /**
     * Shows the panel and the type spinner only when the panel is hidden, and resets the
     * legislature flag so the next legislature selection is skipped. Returning true lets the menu
     * item expand.
     */
    private boolean openSearchView() {

        searchView.setInputType(InputType.TYPE_CLASS_TEXT);

        if (searchItems.getVisibility() == View.GONE) {
            searchItems.setVisibility(View.VISIBLE);
            spinner_item.setVisible(true);
            spinner_item.setEnabled(true);
            legislationSpinnerSelected = false;
        }

        return true;
    }

    /**
     * Fetches the legislature list for the question-and-answer view in the current language. A
     * non-empty result is cached, and onPostExecute rebuilds the spinner on the UI thread.
     */
    private class DownloadLegislationList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            nameValuePairs.add(new BasicNameValuePair("view", "QuestionAndAnswers"));
            String restult = DownloadData.downloadData("https://www.parliament.lk/api/legislatures_list", nameValuePairs);
            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("legislatures").getAsJsonArray();
                Type type = new TypeToken<List<Legislature>>() {
                }.getType();
                // The field is replaced on the background thread; an exception thrown before this
                // line leaves the old list in place.
                legislatures = new Gson().fromJson(jsonArray, type);

                if (legislatures != null && !legislatures.isEmpty()) {
                    AppHandler.writeOnFile(getContext(), "general_legislature", legislatures);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setLegislatureList();
        }
    }

    /**
     * A null or empty list keeps whatever adapter the spinner already has.
     */
    private void setLegislatureList() {
        if (legislatures != null && !legislatures.isEmpty()) {
            LegislationSpinnerAdapter adapter = new LegislationSpinnerAdapter(context, R.id.spinner_legislation, legislatures);
            spinner_legislature.setAdapter(adapter);

        }
    }

    /**
     * Downloads the member names for both member spinners, converts them, caches them and rebuilds
     * the spinners on the UI thread.
     */
    private class GetMemberList extends AsyncTask<Void, Void, ArrayList<ListOfMember>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ArrayList<ListOfMember> doInBackground(Void... params) {
            String language = AppHandler.getSelelctedLanguage(context);

            String url = "https://www.parliament.lk/api/member_lists_dropdown";

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));

            String serverResponse = DownloadData.downloadData(url, nameValuePairs);

            // A null, empty or unparsable response yields null, which setMemberAdapter ignores.
            if (serverResponse != null && !serverResponse.equals("")) {
                try {
                    return parseJsonString(serverResponse);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<ListOfMember> listOfMembers) {
            super.onPostExecute(listOfMembers);
            // Caching lets the next onCreateView fill the spinners before this download finishes.
            AppHandler.writeOnFile(context, "general_members_names", listOfMembers);
            setMemberAdapter(listOfMembers);

        }


        /**
         * Expects a JSON object with a members array and throws if the key is missing, which
         * doInBackground catches. Every name goes through getSettString, so both the cached names
         * and the spinner names are already converted.
         */
        private ArrayList<ListOfMember> parseJsonString(String jsonStr) {
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(jsonStr).getAsJsonObject().get("members").getAsJsonArray();
            Type type = new TypeToken<List<ListOfMember>>() {
            }.getType();
            ArrayList<ListOfMember> data;
            GsonBuilder gsonBuilder = new GsonBuilder();
            data = gsonBuilder.create().fromJson(jsonArray, type);

            for (int i = 0; i < data.size(); i++) {
                data.get(i).setMember_name(settRenderingEngine.getSettString(data.get(i).getMember_name()));
            }
            return data;
        }
    }

}
