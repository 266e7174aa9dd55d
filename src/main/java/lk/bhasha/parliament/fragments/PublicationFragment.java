/*
 * Shows a paged list of publications for one category in a tab, fetched from a web API on
 * background tasks and extended as the user scrolls to the end. onCreateView wires the list and
 * its scroll listener and starts the first page. DownloadPublicationByCategory then adds to the
 * shared publications list that the row adapter renders, while the hasRequestSent, hasUserScrolled
 * and isLastPage flags decide when another page may be asked for. A category id of -1 selects
 * committee-report mode: legislature and committee type spinners are filled from cached files and
 * then refreshed from the server, and their selections chain session and committee downloads that
 * feed filtered searches. Other categories search by a date that is picked in a dialog and
 * submitted through the toolbar search view, and collapsing that view brings back a snapshot of
 * the unfiltered list.
 */
package lk.bhasha.parliament.fragments;

import android.app.Activity;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.CommitteeSpinnerAdapter;
import lk.bhasha.parliament.adapters.CommitteeTypeSpinnerAdapter;
import lk.bhasha.parliament.adapters.LegislationSpinnerAdapter;
import lk.bhasha.parliament.adapters.PublicationRowAdapter;
import lk.bhasha.parliament.adapters.SessionSpinnerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.Committee;
import lk.bhasha.parliament.model.CommitteeType;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Legislature;
import lk.bhasha.parliament.model.Publication;
import lk.bhasha.parliament.model.Session;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.CustomSpinner;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PublicationFragment extends Fragment {
    private static final String[] MSG_LOADING = new String[]{"Loading...", "Loading...", "Loading..."};
    /**
     * Argument keys written by getInstance and read back in onCreate.
     */
    private static final String CAT_ID = "cat_id";
    private static final String TAB_TITLE = "tab_title";
    /**
     * Page size, sent as the request length. It is also the divisor that turns the row count into
     * the next page number and the threshold that marks a short final page.
     */
    private static final int ITEMS_PER_PAGE = 20;
    /**
     * Static, so every instance of this fragment shares it. DownloadCommitee replaces it, and
     * spinner_commity positions index into it when committee-report searches are built.
     */
    private static List<Committee> committeeList;
    /**
     * Static and shared like committeeList. DownloadSessionList replaces it, and spinner_session
     * positions index into it.
     */
    private static List<Session> sessionList;
    /**
     * Static gate for the committee spinner listener. onResume sets it to false, the next
     * committee selection event only sets it to true, and only later selections run a search.
     */
    private static boolean allowLoadData = false;
    private List<Legislature> legislatureList;
    private List<CommitteeType> committeeTypeList;
    /**
     * The list instance the row adapter is built with. Page loads append to it, and searches clear
     * and refill it.
     */
    private List<Publication> publications;
    private List<Publication> originalPublications = new ArrayList<>();
    /**
     * Host activity, used only for the connectivity checks that guard page requests.
     */
    private Activity mActivity;
    /**
     * Category from the arguments. Paging always sends it as publication_type; -1 switches on the
     * committee-report spinners and filters, and it also picks the type code stamped on each row.
     */
    private int publicationCategoryId;
    private PublicationRowAdapter adapter;
    private RecyclerView publicationList;
    private ProgressBar progressBar;
    private RelativeLayout searchItems;
    private TextViewPlus tvMsg;
    private SearchView searchView;
    private Context context;
    private SettRenderingEngine renderingEngine;

    //committee reports
    private RelativeLayout layout_session;
    private RelativeLayout layout_committee;
    private Spinner spinner_legislation;
    private Spinner spinner_session;
    private Spinner spinner_commity_type;
    private CustomSpinner spinner_commity;
    private View bottomView;
    private ProgressBar progressBarBottom;
    /**
     * Set once a page comes back short or a search result arrives. While true, the scroll listener
     * requests nothing more.
     */
    private boolean isLastPage;
    /**
     * True from the moment fetchDataFromServer starts a page request until that task's
     * onPostExecute. It keeps repeated scroll events from starting overlapping page requests.
     */
    private boolean hasRequestSent;
    /**
     * Set by the scroll listener just before a page request so onPreExecute leaves the full-screen
     * progress bar hidden, because the bottom bar is already showing.
     */
    private boolean hasUserScrolled;
    /**
     * Put together with a localized phrase to form the search view's hint.
     */
    private String tabTitle;

    /**
     * Date last chosen in the picker, used to pre-set the next picker. It is reset to today when
     * the search view collapses or its close button is tapped.
     */
    private Calendar myCalendar = Calendar.getInstance();
    /**
     * Copies the picked date into myCalendar and submits it through updateLabel. DatePicker and
     * Calendar both count months from zero, so monthOfYear is passed through unchanged.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }

    };

    /**
     * Builds the fragment with its category id and tab title stored in the arguments bundle, so
     * they come back in onCreate even after the platform recreates the fragment.
     */
    public static PublicationFragment getInstance(int publicationCategoryId, String tabTitle) {
        PublicationFragment fragment = new PublicationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(CAT_ID, publicationCategoryId);
        bundle.putString(TAB_TITLE, tabTitle);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With either overload in use, mActivity ends up holding the host activity before any
     * connectivity check needs it.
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
     * Creates the publications list once per fragment instance, before onCreateView builds the
     * adapter around it. Without arguments the category id stays 0 and tabTitle stays null.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        publications = new ArrayList<>();
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            publicationCategoryId = bundle.getInt(CAT_ID);
            tabTitle = bundle.getString(TAB_TITLE);
        }
    }

    /**
     * Inflates the list UI, hooks up paging on scroll, and starts the first page request. In
     * committee-report mode it also looks up the activity's filter spinners and fills them.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without this call the options-menu callbacks below are never invoked for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.component_publication_fragment, container, false);
        context = view.getContext();
        publicationList = (RecyclerView) view.findViewById(R.id.publicationlist);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        publicationList.setLayoutManager(layoutManager);
        publicationList.addItemDecoration(new DividerItemDecoration(getContext()));
        adapter = new PublicationRowAdapter(publications);
        publicationList.setAdapter(adapter);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Looked up in the host activity's layout rather than the fragment's view, so this panel,
        // like the session and committee wrappers, is shared with anything else in that activity.
        searchItems = (RelativeLayout) getActivity().findViewById(R.id.search_items);
        tvMsg = (TextViewPlus) view.findViewById(R.id.tvMsg);

        //committee reports
        layout_session = (RelativeLayout) getActivity().findViewById(R.id.spin_wrapper12);
        layout_committee = (RelativeLayout) getActivity().findViewById(R.id.spin_wrapper11);
        renderingEngine = new SettRenderingEngine(context);
        bottomView = view.findViewById(R.id.bottom_view);
        progressBarBottom = (ProgressBar) view.findViewById(R.id.progressBarSmall);


        // Only downward scrolls can trigger a page request. For example, with 20 rows loaded and
        // row 19 (the last index) visible, the listener sets hasUserScrolled and asks for page 2.
        publicationList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !isLastPage) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastItemPosition == (totalItemCount - 1)) {
                        //Load next page of data.
                        if (AppHandler.hasInternetConnection(mActivity)) {
                            bottomView.setVisibility(View.VISIBLE);
                            progressBarBottom.setVisibility(View.VISIBLE);
                            hasUserScrolled = true;
                            fetchDataFromServer();
                        }
                    }
                }
            }
        });

        // The selected-language index picks the no-results message, and the rendering engine turns
        // it into the displayed text.
        int lang = AppHandler.getSelelctedLanguageConstant(view.getContext());
        tvMsg.setText(new SettRenderingEngine(view.getContext()).getSettString(Constantz.NO_RESULTS_MESSAGE[lang]));
        // The first page is fetched for every category, including committee reports, with no
        // filters applied.
        fetchDataFromServer();

        //Load committee report section
        if (publicationCategoryId == -1) {
            // These spinners belong to the activity layout and are only looked up for the
            // committee-report tab. Other tabs leave them null.
            spinner_legislation = (Spinner) getActivity().findViewById(R.id.spinner_legislation);
            spinner_session = (Spinner) getActivity().findViewById(R.id.spinner_session);
            spinner_commity_type = (Spinner) getActivity().findViewById(R.id.spinner_commity_type);
            spinner_commity = (CustomSpinner) getActivity().findViewById(R.id.spinner_commity);
            legislatureList = (ArrayList<Legislature>) AppHandler.readFromFile(getContext(), "general_legislature");
            committeeTypeList = (ArrayList<CommitteeType>) AppHandler.readFromFile(getContext(), "general_commitee_type");


            // Cached lists from an earlier run fill the spinners right away when present. The two
            // downloads that follow then replace the lists and rebind the spinners.
            setLegislatureAdapter();
            setCommitteeTypeAdapter();
            //get data from server
            new DownloadLegislationList().execute();
            new DownloadCommityType().execute();
        }
        return view;
    }

    /**
     * Derives the next page from the number of rows held, using integer division. For example, 40
     * rows gives 40 / 20 = 2, so page 3 is requested. Nothing is sent while a page request is
     * pending or when there is no connection.
     */
    private void fetchDataFromServer() {
        if (!hasRequestSent && AppHandler.hasInternetConnection(mActivity)) {
            hasRequestSent = true;
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setAuthKey("test");
            downloadParam.setUrl("https://api.example/api/publications");
            downloadParam.setLanguage(AppHandler.getSelelctedLanguage(context));
            int downloadedItems = publications.size();
            int currentPage = downloadedItems / ITEMS_PER_PAGE;
            int page = currentPage + 1;
            downloadParam.setPage(page);
            downloadParam.setLenght(ITEMS_PER_PAGE);
            // An empty date and all filters at -1 make onPostExecute treat the result as an
            // unfiltered page and append it.
            new DownloadPublicationByCategory("", -1, -1, -1, -1).execute(downloadParam);
        }
    }

    /**
     * Hides the shared filter panel for dated tabs and re-arms the allowLoadData gate, so the next
     * committee selection event does not start a search.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (publicationCategoryId != -1) {
            if (searchItems.getVisibility() == View.VISIBLE) {
                searchItems.setVisibility(View.GONE);
            }
        }
        allowLoadData = false;
    }

    /**
     * Runs a committee-report search from page 1 with the current spinner selections. Committee
     * and session positions are -1 when their spinners have no items, so their ids stay -1 and are
     * left out of the request. Legislature and committee type positions are used directly, so
     * those lists must match the spinners' adapters.
     */
    private void searchCommiteeReports() {

        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setAuthKey("test");
        downloadParam.setUrl("https://api.example/api/publications");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(context));
        downloadParam.setPage(1);
        downloadParam.setLenght(ITEMS_PER_PAGE);

        // A committee type id other than -1 is what makes onPostExecute treat the result as a
        // search that replaces the rows.
        int cType = committeeTypeList.get(spinner_commity_type.getSelectedItemPosition()).getId();
        int cID = -1;
        if (spinner_commity.getSelectedItemPosition() != -1) {
            cID = committeeList.get(spinner_commity.getSelectedItemPosition()).getId();
        }
        int lID = legislatureList.get(spinner_legislation.getSelectedItemPosition()).getId();
        int sID = -1;
        if (spinner_session.getSelectedItemPosition() != -1) {
            sID = sessionList.get(spinner_session.getSelectedItemPosition()).getId();
        }


        new DownloadPublicationByCategory("", cType, cID, lID, sID).execute(downloadParam);
        searchItems.setVisibility(View.GONE);

    }

    /**
     * Picks element 3 of the navigation array for the selected language code. Any other code
     * yields an empty string.
     */
    private String getTitle(Context context) {
        String header = "";
        if (AppHandler.getSelelctedLanguage(context).equals("eng")) {
            header = Constantz.navigationItems[3];
        } else if (AppHandler.getSelelctedLanguage(context).equals("sin")) {
            header = Constantz.navigationItemsSi[3];
        } else if (AppHandler.getSelelctedLanguage(context).equals("tam")) {
            header = Constantz.navigationItemTa[3];
        }
        return header;
    }

    /**
     * Shows only one of the two search items: the filter toggle for committee reports, or the
     * search view for every other tab.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Initialize the menu items for search and search menu items
        if (publicationCategoryId == -1) {
            MenuItem item = menu.findItem(R.id.menu_search_committee_reports);
            item.setVisible(true);
        } else {
            MenuItem item = menu.findItem(R.id.menu_search);
            item.setVisible(true);
        }
    }

    /**
     * Inflates the menu and sets up the search view's font, hint, expand and collapse handling,
     * query submission and close button.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        int index = AppHandler.getSelelctedLanguageConstant(context);

        // Tapping the text field opens the date picker on dated tabs instead of taking typed
        // input.
        EditText etSearch = ((EditText) searchView.findViewById((R.id.search_src_text)));
        etSearch.setTypeface(SettUtil.getCustomFont(context));
        etSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearchView(true);
            }
        });
        String hint = "";
        // Word order depends on the language index: for indexes 0 and 2 the tab title comes first,
        // for index 1 the phrase comes first, and any other index leaves the hint empty.
        if (index == 0 || index == 2) {
            hint = tabTitle + " " + Constantz.SEARCH_WIDGET_HINT[index];
        } else if (index == 1) {
            hint = Constantz.SEARCH_WIDGET_HINT[index] + " " + tabTitle;
        }
        searchView.setQueryHint(renderingEngine.getSettString(hint));
        // Expanding opens the search without the date picker. Collapsing hides the filter panel
        // and restores the unfiltered rows.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return openSearchView(false);
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                if (searchItems.getVisibility() == View.VISIBLE) {
                    searchItems.setVisibility(View.GONE);
                }
                // Refills the same list instance from the snapshot. Passing false keeps the
                // snapshot from being rewritten here, and an empty snapshot shows the no-results
                // message.
                if (publications != null) {
                    publications.clear();
                    publications.addAll(originalPublications);
                    setPublicationAdapter(false);
                }
                // Paging resumes where the restored list ends: a short last page ended it.
                isLastPage = originalPublications.size() % ITEMS_PER_PAGE != 0;
                // The next picker opens on today instead of the last searched date.
                myCalendar = Calendar.getInstance();
                return true;
            }
        });
        MenuItemCompat.setActionView(searchItem, searchView);
        if (null != searchView) {

            // Binds the searchable configuration declared for the host activity.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            // Keeps the query field expanded rather than showing only an icon.
            searchView.setIconifiedByDefault(false);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSearchView(true);
                }
            });

            // On dated tabs the submitted text is the date, which onPreExecute parses. The
            // committee tab ignores the text and searches by its spinner filters. Returning false
            // lets the search view's default submit handling run as well.
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {

                    DownloadParam downloadParam = new DownloadParam();
                    downloadParam.setAuthKey("test");
                    downloadParam.setUrl("https://api.example/api/publications");
                    downloadParam.setLanguage(AppHandler.getSelelctedLanguage(context));
                    downloadParam.setPage(1);
                    downloadParam.setLenght(ITEMS_PER_PAGE);

                    if (publicationCategoryId != -1) {
                        new DownloadPublicationByCategory(query, -1, -1, -1, -1).execute(downloadParam);
                    } else {
                        //committee reports
                        int cType = committeeTypeList.get(spinner_commity_type.getSelectedItemPosition()).getId();
                        int cID = -1;
                        if (spinner_commity.getSelectedItemPosition() != -1) {
                            cID = committeeList.get(spinner_commity.getSelectedItemPosition()).getId();
                        }
                        int lID = legislatureList.get(spinner_legislation.getSelectedItemPosition()).getId();
                        int sID = -1;
                        if (spinner_session.getSelectedItemPosition() != -1) {
                            sID = sessionList.get(spinner_session.getSelectedItemPosition()).getId();
                        }


                        new DownloadPublicationByCategory("", cType, cID, lID, sID).execute(downloadParam);
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // No live filtering happens while the user types; only submission searches.
                    return false;
                }
            });

            // Clears the text without submitting, so the rows shown stay as they are until the
            // view collapses.
            ImageView closeButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EditText) searchView.findViewById(R.id.search_src_text)).setText("");
                    // Passing false for submit means clearing the query does not start a search.
                    searchView.setQuery("", false);
                    myCalendar = Calendar.getInstance();
                }
            });
        }
    }

    /**
     * Toggles the committee filter panel. It is only ever shown on the committee tab, it is hidden
     * whenever it is visible, and an INVISIBLE panel is left alone.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.menu_search_committee_reports:

                if (searchItems.getVisibility() == View.GONE) {
                    if (publicationCategoryId == -1) {
                        searchItems.setVisibility(View.VISIBLE);
                    }
                } else if (searchItems.getVisibility() == View.VISIBLE) {
                    searchItems.setVisibility(View.GONE);
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Method to open the search view(search widget)
     *
     * @param bShowInternalDatePickerDialog whether to show a date picker instead of keyboard input
     */
    private boolean openSearchView(boolean bShowInternalDatePickerDialog) {
        // Resets the input type to text on every call. On dated tabs with the picker requested, it
        // then turns keyboard input off and opens the picker at myCalendar's date. The committee
        // tab shows the filter panel instead. It always returns true, so an expand started by the
        // menu item goes ahead.
        searchView.setInputType(InputType.TYPE_CLASS_TEXT);
        if (publicationCategoryId != -1 && bShowInternalDatePickerDialog) {
            searchView.setInputType(InputType.TYPE_NULL);
            new DatePickerDialog(context, date, myCalendar
                    .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                    myCalendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (searchItems.getVisibility() == View.GONE) {
            if (publicationCategoryId == -1) {
                searchItems.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    /**
     * Maps the category id to the code stamped on each downloaded publication. Ids without a case
     * get an empty string.
     */
    private String getCharacterCodeForType() {
        String character = "";
        switch (publicationCategoryId) {
            case 1:
                character = "H";
                break;
            case 7:
                character = "OP";
                break;
            case 8:
                character = "OB";
                break;
            case 6:
                character = "AD";
                break;
            case -1:
                character = "CR";
                break;
            default:
                break;
        }
        return character;
    }

    /**
     * An empty or null list hides the RecyclerView and shows the message. Otherwise the adapter is
     * told its backing list changed.
     */
    private void setPublicationAdapter(boolean unfiltered) {
        if (publications == null || publications.isEmpty()) {
            publicationList.setVisibility(View.GONE);
            tvMsg.setVisibility(View.VISIBLE);
        } else {
            // Visibility is only switched when the list was hidden, so a list that is already
            // showing is just refreshed.
            if (publicationList.getVisibility() == View.GONE) {
                publicationList.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
            // Snapshot of the last non-empty unfiltered list. Collapsing the search view restores
            // it. Search results and an empty result skip this step, so the snapshot survives.
            if (unfiltered) {
                originalPublications.clear();
                originalPublications.addAll(publications);
            }
        }
    }

    /**
     * Formats myCalendar with the pattern for the selected language. Locale.US keeps the digits
     * ASCII so the parsing in onPreExecute can read them. Submitting with true sends the date
     * through onQueryTextSubmit as a date search.
     */
    private void updateLabel() {
        SimpleDateFormat sdf = new SimpleDateFormat(AppHandler.getDateFormatForlanuage(context), Locale.US);
        if (null != searchView) {
            searchView.setQuery(sdf.format(myCalendar.getTime()), true);
        }
    }

    /**
     * Runs twice on the committee tab, once with the cached list and again after the download, and
     * each run replaces the adapter and listener. Each selection event, including the one a
     * spinner reports for its first item, loads that legislature's sessions.
     */
    private void setLegislatureAdapter() {
        if (legislatureList != null && !legislatureList.isEmpty()) {
            LegislationSpinnerAdapter adapter = new LegislationSpinnerAdapter(context, R.id.spinner_legislation, legislatureList);
            spinner_legislation.setAdapter(adapter);
            spinner_legislation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    new DownloadSessionList(legislatureList.get(position).getId()).execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * The committee list depends on both the chosen legislature and the chosen type, so this
     * listener reads the legislature spinner's current position as well.
     */
    private void setCommitteeTypeAdapter() {
        if (committeeTypeList != null && !committeeTypeList.isEmpty()) {
            CommitteeTypeSpinnerAdapter committeeTypeSpinnerAdapter = new CommitteeTypeSpinnerAdapter(context, 0, committeeTypeList);
            spinner_commity_type.setAdapter(committeeTypeSpinnerAdapter);
            AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                    //load committees for the selected legislature and committee type; with no
                    //legislature list or choice yet there is nothing to load them for
                    if (legislatureList == null || spinner_legislation.getSelectedItemPosition() == -1) {
                        return;
                    }
                    int legislationID = legislatureList.get(spinner_legislation.getSelectedItemPosition()).getId();
                    int commitytypeid = committeeTypeList.get(position).getId();
                    // The committee type id goes in as the second constructor argument, which
                    // DownloadCommitee sends as committee_id.
                    new DownloadCommitee(legislationID, commitytypeid).execute();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            };
            spinner_commity_type.setOnItemSelectedListener(listener);
        }
    }

    /**
     * Handles one publications request. Its date text and committee filters are fixed at
     * construction. onPreExecute parses the date on the UI thread, doInBackground builds the
     * request and parses the JSON, and onPostExecute merges the rows and resets the paging flags.
     */
    private class DownloadPublicationByCategory extends AsyncTask<DownloadParam, Void, List<Publication>> {
        private String date;
        private Date d;
        /**
         * A value of -1 means no filter, and the matching request parameter is left out.
         */
        private int legislatureid, sessionid, committeetype, committeeid;

        /**
         * Arguments arrive in the order type, committee, legislature, session, which differs from
         * the field declaration order.
         */
        public DownloadPublicationByCategory(String date, int committeetype, int committeeid, int legislatureid, int sessionid) {
            this.date = date;
            this.committeetype = committeetype;
            this.committeeid = committeeid;
            this.legislatureid = legislatureid;
            this.sessionid = sessionid;

        }

        /**
         * The full-screen progress bar is shown only for loads that did not come from scrolling.
         */
        @Override
        protected void onPreExecute() {
            if (!hasUserScrolled) {
                progressBar.setVisibility(View.VISIBLE);
            }
            // In English, text that fails hasValidDateFormat is read as day-month-year; every
            // other case is read as year-month-day. If parsing fails, d stays null and the date
            // parameter is dropped, yet the non-empty text still makes onPostExecute clear the
            // rows as a search.
            if (date.length() > 0) {
                SimpleDateFormat sdf;
                if (AppHandler.getSelelctedLanguage(context).equals("eng") && !AppHandler.hasValidDateFormat(date)) {
                    sdf = new SimpleDateFormat("dd-MM-yyyy");
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }
                try {
                    d = sdf.parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected List<Publication> doInBackground(DownloadParam... params) {
            // Only the first DownloadParam is read.
            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String lenght = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // Always sent, as -1 on the committee-report tab.
            nameValuePairs.add(new BasicNameValuePair("publication_type", String.valueOf(publicationCategoryId)));
            if (date.length() > 0 && d != null) {
                // The date is always sent as year-month-day, whatever pattern it was parsed with.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                nameValuePairs.add(new BasicNameValuePair("date", df.format(d)));
            }

            // Committee filters are only added on the committee-report tab, even though the
            // constructor takes them for any tab.
            if (publicationCategoryId == -1) {
                if (committeetype != -1) {
                    nameValuePairs.add(new BasicNameValuePair("committeetype", String.valueOf(committeetype)));
                }
                if (committeeid != -1) {
                    nameValuePairs.add(new BasicNameValuePair("committeeid", String.valueOf(committeeid)));
                }
                if (legislatureid != -1) {
                    nameValuePairs.add(new BasicNameValuePair("legislatureid", String.valueOf(legislatureid)));
                }
                if (sessionid != -1) {
                    nameValuePairs.add(new BasicNameValuePair("sessionid", String.valueOf(sessionid)));
                }
            }

            // The body is expected to be a JSON object holding a Publications array.
            String responce = DownloadData.downloadData(url, nameValuePairs);
            Log.d("responce", "" + responce);
            List<Publication> publications = null;
            // Any failure, such as an unparsable body or a missing key, is caught and returns
            // null, which onPostExecute handles like an empty page.
            try {
                Type type = new TypeToken<List<Publication>>() {
                }.getType();
                JsonParser jsonParser = new JsonParser();
                JsonArray jsonArray = jsonParser.parse(responce).getAsJsonObject().get("Publications").getAsJsonArray();
                publications = new Gson().fromJson(jsonArray, type);
                // Stamps the current category's code on every row.
                for (Publication pub : publications) {
                    pub.setType(getCharacterCodeForType());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                publications = null;
            }
            return publications;
        }

        @Override
        protected void onPostExecute(List<Publication> result) {
            // A search, by date or by committee filters, replaces the rows shown; a page of the
            // unfiltered list is appended to them.
            boolean search = date.length() > 0 || committeetype != -1;
            // The rows are cleared before the result is checked, so an empty or failed search ends
            // with the no-results message through the call below.
            if (search) {
                publications.clear();
            }
            if (result != null && !result.isEmpty()) {
                // Adds to the same list instance the adapter was built with, so
                // notifyDataSetChanged picks up the new rows. The field must never be reassigned
                // to a new list.
                publications.addAll(result);
                // Only unfiltered pages refresh the snapshot that collapse restores.
                setPublicationAdapter(!search);
                // A page shorter than ITEMS_PER_PAGE means the server has no more. For example, 13
                // rows ends paging, so the scroll listener stops asking. Search results are one
                // page, so they end paging too. An empty or failed page leaves the flag as it was.
                isLastPage = search || result.size() < ITEMS_PER_PAGE;
            } else if (search) {
                // An empty search leaves the list empty, and this call shows the message while
                // keeping the snapshot.
                setPublicationAdapter(false);
            }
            // Hides the bottom progress bar that the scroll listener showed for a page load.
            if (bottomView.getVisibility() == View.VISIBLE) {
                bottomView.setVisibility(View.GONE);
                progressBarBottom.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
            // Clearing these flags lets the next scroll to the end request another page and lets
            // later loads show the full-screen bar again.
            hasRequestSent = false;
            hasUserScrolled = false;
        }
    }

    /**
     * Downloads the legislatures for the committee-report view, replaces legislatureList, and
     * writes it to the same cache key onCreateView reads. If the request or parsing fails, the
     * list keeps its cached value and onPostExecute rebinds it anyway.
     */
    private class DownloadLegislationList extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            nameValuePairs.add(new BasicNameValuePair("view", "ComReports"));
            String restult = DownloadData.downloadData("https://api.example/api/legislatures_list", nameValuePairs);

            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("legislatures").getAsJsonArray();
                Type type = new TypeToken<List<Legislature>>() {
                }.getType();
                legislatureList = new Gson().fromJson(jsonArray, type);
                AppHandler.writeOnFile(getContext(), "general_legislature", legislatureList);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setLegislatureAdapter();
        }
    }

    /**
     * Downloads committee types, replaces committeeTypeList and caches it under the key
     * onCreateView reads, then rebinds the type spinner. A failure leaves the previous list in
     * place.
     */
    private class DownloadCommityType extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            String restult = DownloadData.downloadData("https://api.example/api/committee_types", nameValuePairs);

            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("committeetypes").getAsJsonArray();
                Type type = new TypeToken<List<CommitteeType>>() {
                }.getType();
                committeeTypeList = new Gson().fromJson(jsonArray, type);
                AppHandler.writeOnFile(getContext(), "general_commitee_type", committeeTypeList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            setCommitteeTypeAdapter();
        }
    }

    /**
     * Loads the sessions of one legislature into the shared static sessionList. A failure leaves
     * the previous sessions in place.
     */
    private class DownloadSessionList extends AsyncTask<Void, Void, Void> {
        private int legislationID;

        public DownloadSessionList(int id) {
            legislationID = id;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            nameValuePairs.add(new BasicNameValuePair("legislature_id", String.valueOf(legislationID)));
            String restult = DownloadData.downloadData("https://api.example/api/session_list", nameValuePairs);

            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("sessions").getAsJsonArray();
                Type type = new TypeToken<List<Session>>() {
                }.getType();
                sessionList = new Gson().fromJson(jsonArray, type);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * A non-empty list shows the session spinner. Otherwise the wrapper is hidden but keeps
         * its space, and the adapter is removed so the selected position becomes -1 and later
         * searches drop sessionid.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (sessionList != null && !sessionList.isEmpty()) {
                layout_session.setVisibility(View.VISIBLE);
                SessionSpinnerAdapter sessionSpinnerAdapter = new SessionSpinnerAdapter(context, 0, sessionList);
                spinner_session.setAdapter(sessionSpinnerAdapter);
            } else {
                layout_session.setVisibility(View.INVISIBLE);
                spinner_session.setAdapter(null);
            }
        }
    }

    /**
     * Loads committees for a legislature and the id passed second into the shared static
     * committeeList, leaving the previous list if the request fails.
     */
    private class DownloadCommitee extends AsyncTask<Void, Void, Void> {
        private int legislationID;
        private int committyID;

        public DownloadCommitee(int legislationID, int committyID) {
            this.legislationID = legislationID;
            this.committyID = committyID;
        }

        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            nameValuePairs.add(new BasicNameValuePair("legislature_id", String.valueOf(legislationID)));
            nameValuePairs.add(new BasicNameValuePair("committee_id", String.valueOf(committyID)));
            String restult = DownloadData.downloadData("https://api.example/api/committees", nameValuePairs);

            JsonParser jsonParser = new JsonParser();
            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("committees").getAsJsonArray();
                Type type = new TypeToken<List<Committee>>() {
                }.getType();
                committeeList = new Gson().fromJson(jsonArray, type);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * A non-empty list shows the committee spinner and registers one listener through both of
         * CustomSpinner's selection setters. An empty list only hides the wrapper.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            if (committeeList != null && !committeeList.isEmpty()) {
                layout_committee.setVisibility(View.VISIBLE);
                CommitteeSpinnerAdapter committeeSpinnerAdapter = new CommitteeSpinnerAdapter(context, 0, committeeList);
                spinner_commity.setAdapter(committeeSpinnerAdapter);
                AdapterView.OnItemSelectedListener listener = new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The first selection event after allowLoadData is cleared only arms the
                        // gate. Every later one runs searchCommiteeReports with the current
                        // spinner values.
                        if (allowLoadData) {
                            searchCommiteeReports();
                        } else {
                            allowLoadData = true;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                };
                spinner_commity.setOnItemSelectedListener(listener);
                spinner_commity.setOnItemSelectedEvenIfUnchangedListener(listener);
            } else {
                layout_committee.setVisibility(View.INVISIBLE);
            }

        }
    }

}
