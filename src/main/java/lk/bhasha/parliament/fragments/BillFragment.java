/*
 * Shows a searchable list of parliamentary bills, switching between two bill types with a radio
 * group and filtering by keyword, legislature and year. onCreateView first binds any list cached
 * on file and then starts DownloadBills. That task's onPreExecute empties the shown list, its
 * background step posts the filters and parses the "Bills" array, and its onPostExecute hands the
 * result to setDownloadBills. The list, its adapter, the unfiltered copy OriginalBills and the
 * isShowActDetails flag are static, so they are shared with the static onPageShow and across
 * instances of the fragment. showBillInfoForAct narrows the list to one bill, and onPageShow or
 * collapsing the search item puts the unfiltered copy back.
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
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.adapters.BillRowAdapter;
import lk.bhasha.parliament.adapters.LegislationSpinnerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.Bill;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Legislature;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BillFragment extends Fragment {

    private Activity mActivity;
    /**
     * Reassigned by DownloadBills.onPostExecute. The adapter is built over this same list object,
     * so clearing or filling it in place and then notifying the adapter changes the rows shown.
     */
    private static List<Bill> bills;
    private RecyclerView billList;
    private static BillRowAdapter billRowAdapter;
    /**
     * Unfiltered copy used to restore the list after a search or a single-bill view. Because it is
     * a separate list, clearing bills leaves it intact.
     */
    private static List<Bill> OriginalBills = new ArrayList<>();
    /**
     * Set by showBillInfoForAct so that the next onPageShow keeps the single bill instead of
     * restoring the full list; onPageShow clears it again.
     */
    private static boolean isShowActDetails = false;
    private SettRenderingEngine renderingEngine;
    private RelativeLayout searchItems;
    private Spinner spinner;
    private ProgressBar progressBar;
    TextViewPlus txt_no_result;
    private RadioGroup radioGroup;
    private RadioButton governmentBills;
    private RadioButton pvtBills;

    private Spinner edt_year;
    /**
     * 1 for government bills and 2 for private members' bills. It is sent as the bill_type
     * parameter and also picks the cache file and the adapter's bill type.
     */
    private int billType = 1;
    private ArrayList<String> years = new ArrayList<>();

    /**
     * Indexed by the selected-language constant, as are the search-hint arrays in
     * onCreateOptionsMenu, so the entries must stay in the same order as those arrays.
     */
    private final String[] GOVERNMENT_BILLS_BTN_TITLE = {"\u0dbb\u0da2\u0dba\u0dda \u0db4\u0db1\u0dad\u0dca \u200c\u0d9a\u0dd9\u0da7\u0dd4\u0db8\u0dca\u0db4\u0dad\u0dca", "Government Bills", "\u0b85\u0bb0\u0b9a\u0bbe\u0b99\u0bcd\u0b95 \u0b9a\u0b9f\u0bcd\u0b9f\u0bae\u0bc2\u0bb2\u0b99\u0bcd\u0b95\u0bb3\u0bcd"};
    private final String[] PVT_BILLS_BTN_TITLE = {"\u0db4\u0dde\u0daf\u0dca\u0d9c\u0dbd\u0dd2\u0d9a \u0db8\u0db1\u0dca\u0dad\u0dca\u200d\u0dbb\u0dd3\u0db1\u0dca\u0d9c\u0dda \u0db4\u0db1\u0dad\u0dca \u0d9a\u0dd9\u0da7\u0dd4\u0db8\u0dca\u0db4\u0dad\u0dca", "Private Members' Bills", "\u0ba4\u0ba9\u0bbf\u0baf\u0bbe\u0bb0\u0bcd \u0b9a\u0b9f\u0bcd\u0b9f\u0bae\u0bc2\u0bb2\u0b99\u0bcd\u0b95\u0bb3\u0bcd"};

    private List<Legislature> legislatureList;
    /**
     * Cleared by showBillInfoForAct so that checking a radio button there does not start a
     * download; the listener sets it back after skipping one change.
     */
    private boolean allowDownloadData = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setHasOptionsMenu(true);
        renderingEngine = new SettRenderingEngine(getActivity());

        // Shared by the first download and by every radio-button download, which only set its URL;
        // searches build their own DownloadParam. Each request asks for page 1 with 20 bills.
        final DownloadParam downloadParam = new DownloadParam();
        downloadParam.setAuthKey("test");
        downloadParam.setUrl("https://api.bills-portal.example/api/bills");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(getContext()));
        downloadParam.setPage(1);
        downloadParam.setLenght(20);

        View view = inflater.inflate(R.layout.component_bill_fragment, container, false);
        billList = (RecyclerView) view.findViewById(R.id.acts_list);
        billList.setLayoutManager((new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false)));
        billList.addItemDecoration(new DividerItemDecoration(getContext()));


        // These views are looked up in the hosting activity rather than in the fragment's own
        // layout, so the activity's layout must already contain them when this view is created.
        searchItems = (RelativeLayout) getActivity().findViewById(R.id.search_items);
        spinner = (Spinner) getActivity().findViewById(R.id.spinner_legislation);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txt_no_result = (TextViewPlus) view.findViewById(R.id.txt_no_results);

        int lang = AppHandler.getSelelctedLanguageConstant(mActivity);
        // The no-results text is picked with the same language constant and passed through the
        // rendering engine, like the other strings shown here.
        txt_no_result.setText(new SettRenderingEngine(mActivity).getSettString(Constantz.NO_RESULTS_MESSAGE[lang]));

        View edt_year_view = getActivity().findViewById(R.id.txt_year);

        if (edt_year_view != null) {
            edt_year = (Spinner) edt_year_view;
        }

        // Builds the year choices newest first. For a current year Y the list is Y, Y-1, and so on
        // down to 1948, because the loop stops as soon as the counter reaches 1947.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);

        while (thisYear != 1947) {
            years.add(Integer.toString(thisYear));
            thisYear--;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mActivity, android.R.layout.simple_spinner_item, years);
        edt_year.setAdapter(adapter);

        radioGroup = (RadioGroup) view.findViewById(R.id.rag_bill);
        governmentBills = (RadioButton) radioGroup.findViewById(R.id.rb_govt);
        pvtBills = (RadioButton) radioGroup.findViewById(R.id.rb_private);

        governmentBills.setTypeface(SettUtil.getCustomFont(getActivity()));
        pvtBills.setTypeface(SettUtil.getCustomFont(getActivity()));

        int index = AppHandler.getSelelctedLanguageConstant(getActivity());

        governmentBills.setText(renderingEngine.getSettString(GOVERNMENT_BILLS_BTN_TITLE[index]));
        pvtBills.setText(renderingEngine.getSettString(PVT_BILLS_BTN_TITLE[index]));

        // Each change of the checked button starts a download for the chosen type. If
        // allowDownloadData was cleared by showBillInfoForAct, that one change is skipped and the
        // flag is restored instead.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                if (allowDownloadData) {

                    switch (i) {
                        case R.id.rb_govt:
                            billType = 1;
                            downloadParam.setUrl("https://api.bills-portal.example/api/bills");
                            break;
                        case R.id.rb_private:
                            billType = 2;
                            downloadParam.setUrl("https://api.bills-portal.example/api/bills");
                            break;
                    }
                    // An empty keyword, an empty year and legislature -1 leave those filters out
                    // of the request, so the full list for the type is fetched and cached.
                    new DownloadBills("", -1, "").execute(downloadParam);

                } else {
                    allowDownloadData = true;
                }
            }
        });


        // Shows the list cached by an earlier unfiltered download for the current type straight
        // away; the download started below then replaces it.
        if(billType == 1){
            bills = (ArrayList<Bill>) AppHandler.readFromFile(mActivity, "bill_frag_govts");
        }else{
            bills = (ArrayList<Bill>) AppHandler.readFromFile(mActivity, "bill_frag_pvt");
        }



        legislatureList = (ArrayList<Legislature>) AppHandler.readFromFile(mActivity, "general_legislature");
        // Passing unfiltered=true stores the cached list in OriginalBills. When nothing is cached,
        // the first adapter is created by the download's onPostExecute instead.
        if (bills != null && !bills.isEmpty()) {
            setDownloadBills(false, true);
        }

        setLegislatureListAdapter();
        new DownloadBills("", -1, "").execute(downloadParam);
        new DownloadLegislationList().execute();

        return view;
    }

    /**
     * Narrows the list to the given bill and checks the matching radio button without starting a
     * download. If an adapter exists, the shared list is refilled in place and the adapter is
     * given the new type. Otherwise a fresh list is bound with unfiltered false, so OriginalBills
     * still holds the full list for onPageShow.
     */
    public void showBillInfoForAct(Bill bill, int billType) {


        isShowActDetails = true;
        // Must be cleared before setChecked, because the checked-change listener runs during that
        // call and reads this flag.
        allowDownloadData = false;
        this.billType = billType;
        if(billType == 1){
            governmentBills.setChecked(true);
        }else{
            pvtBills.setChecked(true);
        }
        if (billRowAdapter != null && bills != null) {
            bills.clear();
            bills.add(bill);
            billRowAdapter.setBillType(billType);
            billRowAdapter.notifyDataSetChanged();
        } else {
            bills = new ArrayList<>();
            bills.add(bill);
            setDownloadBills(false, false);
        }

        // Checking a button that is already checked fires no change event, so the listener never
        // resets the flag in that case; this restores it so that later taps download again.
        if (!allowDownloadData) {
            allowDownloadData = true;
        }
    }

    /**
     * Restores the full list unless a single bill was just shown, in which case that view is kept
     * once. Expects billRowAdapter to exist whenever bills is non-null.
     */
    public static void onPageShow() {
        if (isShowActDetails) {
            isShowActDetails = false;
        } else {
            if (bills != null) {
                bills.clear();
                bills.addAll(OriginalBills);
                billRowAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A non-empty list is copied into OriginalBills only when unfiltered and, unless
     * showingActInfo is set, bound to a new adapter. An empty or null list becomes a new empty
     * list with the no-results message shown.
     */
    private void setDownloadBills(boolean showingActInfo, boolean unfiltered) {
        if (bills != null && !bills.isEmpty()) {
            if (unfiltered) {
                OriginalBills.clear();
                OriginalBills.addAll(bills);
            }
            if (!showingActInfo) {
                billRowAdapter = new BillRowAdapter(mActivity, bills, "B", billType);
                billList.setAdapter(billRowAdapter);
            }
            txt_no_result.setVisibility(View.GONE);
        } else {
            // Replacing a null or empty result with a new empty list lets the later in-place clear
            // and addAll calls work on a real list.
            bills = new ArrayList<>();
            billRowAdapter = new BillRowAdapter(mActivity, bills, "B", billType);
            billList.setAdapter(billRowAdapter);
            txt_no_result.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Makes the search item visible every time the menu is prepared, whatever its state in the
        // inflated menu resource.
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);

        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        int index = AppHandler.getSelelctedLanguageConstant(mActivity);

        EditText searchEditText = (EditText)searchView.findViewById(R.id.search_src_text);
        searchEditText.setTypeface(SettUtil.getCustomFont(mActivity));


        // The hint's word order depends on the language. For constants 0 and 2 the bill tab title
        // comes before the search hint, and for 1 the hint comes first; any other value leaves the
        // hint empty.
        String hint = "";
        switch (index) {
            case 0:
            case 2:
                hint = ActnBillActivity.BILL_TAB_TITLE[index] + " " + Constantz.SEARCH_WIDGET_HINT[index];
                break;
            case 1:
                hint = Constantz.SEARCH_WIDGET_HINT[index] + " " + ActnBillActivity.BILL_TAB_TITLE[index];
                break;
        }

        searchView.setQueryHint(renderingEngine.getSettString(hint));

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                searchView.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                searchView.setVisibility(View.GONE);
                // Collapsing the search item also hides the search_items panel if it was open.
                if (searchItems.getVisibility() == View.VISIBLE) {
                    searchItems.setVisibility(View.GONE);
                }
                // On collapse, the full list saved by setDownloadBills is brought back and rebound.
                bills.clear();
                bills.addAll(OriginalBills);
                setDownloadBills(false, false);
                return true;
            }
        });

        MenuItemCompat.setActionView(searchItem, searchView);

        if (searchView != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
            // Tapping the search field toggles the search_items panel through openSearchView.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchView();
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Each submitted query builds a fresh request for page 1 with 20 rows, so the
                    // downloadParam shared by the radio buttons is left untouched.
                    DownloadParam downloadParam = new DownloadParam();
                    downloadParam.setAuthKey("test");
                    downloadParam.setUrl("https://api.bills-portal.example/api/bills");
                    downloadParam.setLanguage(AppHandler.getSelelctedLanguage(getActivity()));
                    downloadParam.setPage(1);
                    downloadParam.setLenght(20);

                    String keyWord = query;
                    // The selected entry comes from the year list built in onCreateView, so a
                    // search normally sends a year filter along with the name.
                    String year = (String) edt_year.getSelectedItem();
                    // The spinner position indexes legislatureList directly, which works because
                    // the spinner adapter is built from that list. With no list the id is -1, and
                    // the legislature filter is left out.
                    int id = legislatureList == null ? -1 : legislatureList.get(spinner.getSelectedItemPosition()).getId();
                    new DownloadBills(keyWord, id, year).execute(downloadParam);
                    // Returning false leaves the SearchView's default submit handling in place.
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
     * Flips the panel between VISIBLE and GONE; a panel that is INVISIBLE is left as it is.
     */
    private boolean openSearchView() {
        if (searchItems.getVisibility() == View.VISIBLE) {
            searchItems.setVisibility(View.GONE);
        } else if (searchItems.getVisibility() == View.GONE) {
            searchItems.setVisibility(View.VISIBLE);
        }
        return true;
    }

    /**
     * Called once with the list read from file and again after DownloadLegislationList finishes. A
     * null or empty list leaves the spinner's current adapter in place.
     */
    private void setLegislatureListAdapter() {
        if (legislatureList != null && !legislatureList.isEmpty()) {
            LegislationSpinnerAdapter adapter = new LegislationSpinnerAdapter(mActivity, R.id.spinner_legislation, legislatureList);
            spinner.setAdapter(adapter);
        }
    }

    /**
     * Fetches the legislature list in the selected language, caches it under general_legislature
     * and rebinds the spinner. If any exception is thrown while parsing, the previous list is kept
     * and onPostExecute still rebinds it.
     */
    private class DownloadLegislationList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... param) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(mActivity)));
            String restult = DownloadData.downloadData("https://api.bills-portal.example/api/legislatures_list", nameValuePairs);
            JsonParser jsonParser = new JsonParser();

            try {
                JsonArray jsonArray = jsonParser.parse(restult).getAsJsonObject().get("legislatures").getAsJsonArray();
                Type type = new TypeToken<List<Legislature>>() {
                }.getType();
                Gson gson = new Gson();
                legislatureList = gson.fromJson(jsonArray, type);
                AppHandler.writeOnFile(getContext(), "general_legislature", legislatureList);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void parameter) {
            setLegislatureListAdapter();
        }
    }

    /**
     * Fetches one page of bills of the current billType with optional filters. A legislature id of
     * -1, an empty keyword or an empty year each drops that parameter from the request.
     */
    private class DownloadBills extends AsyncTask<DownloadParam, Void, List<Bill>> {
        private String keyword;
        private int legislationid;
        /**
         * Left false by the constructor, so setDownloadBills binds every result to a new adapter.
         */
        private boolean showingActInfo = false;
        private String year;

        public DownloadBills(String keyword, int legislationid, String year) {
            this.keyword = keyword;
            this.legislationid = legislationid;
            this.year = year;
        }

        @Override
        protected void onPreExecute() {
            // Empties the shown rows while loading by clearing the shared list in place.
            // OriginalBills is a separate copy and keeps its contents.
            progressBar.setVisibility(View.VISIBLE);
            if (billRowAdapter != null) {
                if (bills != null) {
                    bills.clear();
                }
                billRowAdapter.notifyDataSetChanged();
            }
            super.onPreExecute();
        }

        @Override
        protected List<Bill> doInBackground(DownloadParam... param) {
            String language = param[0].getLanguage();
            String page = String.valueOf(param[0].getPage());
            String lenght = String.valueOf(param[0].getLenght());
            String url = param[0].getUrl();


            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // billType is read when the task runs, so it reflects the radio selection at that
            // moment. A private-bills reload, for example, sends lang, page=1, length=20 and
            // bill_type=2.
            nameValuePairs.add(new BasicNameValuePair("bill_type", String.valueOf(billType)));

            if(legislationid != -1){
                nameValuePairs.add(new BasicNameValuePair("legislature", String.valueOf(legislationid)));
            }

            // keyword and year must be non-null, because their lengths are read without a check.
            if (keyword.length() > 0) {
                nameValuePairs.add(new BasicNameValuePair("name", keyword));
            }

            if (year.length() > 0) {
                nameValuePairs.add(new BasicNameValuePair("year", year));
            }

            String serverResponce = DownloadData.downloadData(url, nameValuePairs);
            JsonParser jsonParser = new JsonParser();

            try {
                // Expects a JSON object that holds a Bills array. Any exception from the response,
                // such as a missing key or text that is not JSON, lands in the catch, and the task
                // returns null.
                JsonArray jsonArray = jsonParser.parse(serverResponce).getAsJsonObject().get("Bills").getAsJsonArray();
                Type type = new TypeToken<List<Bill>>() {
                }.getType();
                final GsonBuilder gsonBuilder = new GsonBuilder();
                // Dates in the bills are parsed with the yyyy-MM-dd pattern.
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                final Gson gson = gsonBuilder.create();
                // Parsed into a list of its own; onPostExecute puts it in the static field on the
                // UI thread.
                List<Bill> result = gson.fromJson(jsonArray, type);

                // Only results without a keyword are written to the per-type cache that
                // onCreateView reads, so a search never overwrites that cache.
                if (keyword.length() == 0) {
                    if(billType == 1){
                        AppHandler.writeOnFile(mActivity, "bill_frag_govts", result);
                    }else{
                        AppHandler.writeOnFile(mActivity, "bill_frag_pvt", result);
                    }

                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(List<Bill> bills) {
            progressBar.setVisibility(View.GONE);
            // After a failure the shared list is null, so the no-results message is shown.
            BillFragment.bills = bills;
            // An empty keyword marks the result as unfiltered, so only such lists replace
            // OriginalBills.
            setDownloadBills(showingActInfo, keyword.length() == 0);
        }
    }
}
