/*
 * Shows the members of one tab, type 1 or type 0, in a RecyclerView, first from a file cache and
 * then from a server download, and lets the user search by name with a district or legislature
 * filter. onCreateView binds the cached list and starts DownloadMemberList. It also loads the
 * cached legislature and district lists while downloading fresh ones into the same fields and
 * cache files. Search submits and spinner changes run SearchMembers, which writes its result into
 * whichever fragment MemberPagerAdapter holds for the requested type. Both tabs therefore share
 * those static slots, plus the activity's spinner and search panel. Collapsing the search view
 * restores the list kept in originalMemberData.
 */
package lk.bhasha.parliament.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.MemberInfoActivity;
import lk.bhasha.parliament.activities.MemberListActivity;
import lk.bhasha.parliament.adapters.DistricSpinnerAdapter;
import lk.bhasha.parliament.adapters.LegislationSpinnerAdapter;
import lk.bhasha.parliament.adapters.MemberListRowAdapter;
import lk.bhasha.parliament.adapters.MemberPagerAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.District;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.Legislature;
import lk.bhasha.parliament.model.ListOfMember;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.utill.RecyclerItemClickListener;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment which displays the Members List
 * Applied  for Used  Text Localization
 */
public class MemberListFragment extends Fragment {
    /**
     * Backs both the row adapter and the item click lookup. Downloads replace it wholesale, and so
     * does SearchMembers, which may write it from the other tab's fragment through
     * MemberPagerAdapter.
     */
    public List<ListOfMember> listOfMembers;
    public RecyclerView memberList;
    public ProgressBar progressBar;
    public TextViewPlus tvMsg;
    public RelativeLayout searchItemLayout;
    /**
     * Restore point for when the search view collapses, filled by setListOfMembersAdapter.
     */
    private ArrayList<ListOfMember> originalMemberData = new ArrayList<>();
    /**
     * Last text typed in the search view, so a spinner change can rerun the search with the
     * current words; it stays empty until the user types.
     */
    private String queryString = "";
    /**
     * Either 1 or 0; it picks the static pager slot, the cache file, the member_type value sent
     * and the word order of the search hint.
     */
    private int memeberType;
    private Context context;
    /**
     * Found in the activity rather than in this fragment's layout, so both tabs bind their
     * adapters to the same spinner.
     */
    private Spinner spinnerDistrict;
    private List<Legislature> legislatureList;
    private List<District> districtList;
    private SettRenderingEngine renderingEngine;
    /**
     * Starts at 0, so a selection event for position 0, such as one that follows binding an
     * adapter, starts no search. Choosing the first entry after another one still does.
     */
    private int lastSelection = 0;

    /**
     * Used when the system recreates the fragment; the type comes back from the arguments.
     */
    public MemberListFragment() {
    }

    /**
     * @param type can  only 0 for past mmbers list 1 for present members list
     */
    public MemberListFragment(int type) {
        // Stored both in the field and in the arguments; onCreateView reads the arguments back,
        // and that copy is the one that survives recreation through the no-argument constructor.
        memeberType = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.component_fragment_memeber_list, container, false);
        context = view.getContext();
        // The arguments override the field. A fragment built with no arguments keeps the int
        // default, type 0.
        if (getArguments() != null) {
            memeberType = getArguments().getInt("type");
        }
        // A recreated fragment does not come through the pager adapter's getItem, so it takes its
        // tab's place there itself.
        if (memeberType == 1) {
            MemberPagerAdapter.dataForCurrent = this;
        } else {
            MemberPagerAdapter.dataForPast = this;
        }
        setHasOptionsMenu(true);
        memberList = (RecyclerView) view.findViewById(R.id.list_member_list);
        memberList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        memberList.addItemDecoration(new DividerItemDecoration(getContext()));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Both views are looked up in the activity, so they must already be in the activity's
        // layout when this runs.
        searchItemLayout = (RelativeLayout) getActivity().findViewById(R.id.search_items);
        spinnerDistrict = (Spinner) getActivity().findViewById(R.id.spinner_distric);
        tvMsg = (TextViewPlus) view.findViewById(R.id.tvMsg);
        renderingEngine = new SettRenderingEngine(context);
        int lang = AppHandler.getSelelctedLanguageConstant(view.getContext());
        tvMsg.setText(new SettRenderingEngine(view.getContext()).getSettString(Constantz.NO_RESULTS_MESSAGE[lang]));// View no results message
        // The first download asks for page 1 with 250 rows in the selected language;
        // DownloadMemberList adds member_type from this fragment.
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setUrl("https://www.parliament.lk/api/member_list");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(view.getContext()));
        downloadParam.setPage(1);
        downloadParam.setLenght(250);
        // Type 0 reads the cache key member_frag_present_members and type 1 reads
        // member_frag_past_members. DownloadMemberList writes with the same pairing, so reads and
        // writes stay in step.
        if (memeberType == 0) {
            listOfMembers = (ArrayList<ListOfMember>) AppHandler.readFromFile(getContext(), "member_frag_present_members");
        } else {
            listOfMembers = (ArrayList<ListOfMember>) AppHandler.readFromFile(getContext(), "member_frag_past_members");
        }
        // Binding the cache before the download starts shows a list at once; DownloadMemberList
        // rebinds when it ends.
        setListOfMembersAdapter();
        new DownloadMemberList().execute(downloadParam);
        memberList.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The position indexes the field, which matches the visible rows because
                        // every bind builds its adapter from that field, including SearchMembers
                        // run from the other tab.
                        startActivity(new Intent(getContext(), MemberInfoActivity.class).putExtra("memberId", listOfMembers.get(position).getMember_id()).putExtra("memberType", memeberType));
                    }
                })
        );
        //load the cached legislatures
        legislatureList = (ArrayList<Legislature>) AppHandler.readFromFile(getContext(), "general_legislature");
        //load the cached districts
        districtList = (ArrayList<District>) AppHandler.readFromFile(getContext(), "general_district");
        // Legislatures are bound second, so when both caches are present the spinner starts with
        // legislatures; the search button later rebinds the list that matches the tab.
        setDistrictList();
        setLegislationList();

        spinnerDistrict.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: binding an adapter leaves position 0 selected, which equals
                // lastSelection, so nothing is sent. Picking position 3 sends a search and stores
                // 3, and picking 3 again is ignored.
                if (position != lastSelection) {
                    lastSelection = position;
                    // The spinner holds districts or legislatures, depending on which adapter was
                    // bound last. The item type picks the filter: 1 means district and 0 means
                    // legislature. The id comes from the item itself, as the lists may have been
                    // replaced by a download since the adapter was bound.
                    if (spinnerDistrict.getItemAtPosition(position) instanceof District) {
                        new SearchMembers(queryString, ((District) spinnerDistrict.getItemAtPosition(position)).getId(), 1).execute();
                    } else {
                        new SearchMembers(queryString, ((Legislature) spinnerDistrict.getItemAtPosition(position)).getId(), 0).execute();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These only refresh the fields and cache files. The spinner shows the new lists the next
        // time setDistrictList or setLegislationList runs, such as on a search click.
        new DownloadLegislationList().execute();
        new DownloadDistricList().execute();
        return view;
    }

    /*
        Sets the fragment memberlist adapter
        uses public ListOfmmbers listOfMembers field
        update data on list change with listOfMembers
     */
    private void setListOfMembersAdapter() {
        // A null or empty list leaves the current adapter and visibility untouched, so a failed
        // download with no cache keeps whatever is on screen.
        if (listOfMembers == null || listOfMembers.isEmpty()) {
            return;
        }
        // Filled only once: the first non-empty list, cached or downloaded, becomes the restore
        // point, and later binds don't replace it. addAll copies the elements, so clearing
        // listOfMembers later leaves this copy intact.
        if (originalMemberData.isEmpty())
            originalMemberData.addAll(listOfMembers);
        MemberListRowAdapter adapter = new MemberListRowAdapter(listOfMembers);
        memberList.setAdapter(adapter);
        memberList.setVisibility(View.VISIBLE);
        tvMsg.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /*
        Make sure the search menu button is visible
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The search item comes from R.menu.main, inflated in onCreateOptionsMenu, and is forced
        // visible each time the menu is prepared.
        menu.findItem(R.id.menu_search).setVisible(true);

    }


    /*
        menu option is for all the fragment used in tabview

     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        // Header Search Button listener
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // The language index selects entries from the title and hint arrays. Any index other than
        // 0, 1 or 2 leaves the hint empty.
        int index = AppHandler.getSelelctedLanguageConstant(context);
        EditText searchEditText = (EditText) searchView.findViewById(android.support.v7.appcompat.R.id.search_src_text);
        searchEditText.setTypeface(SettUtil.getCustomFont(context));
        String hint = "";
        // word order of the hint depends on the selected language
        switch (index) {
            // Example: for index 1 and type 0 the hint is the search hint word, a space, then the
            // past members title; for index 0 the two parts come in the other order.
            case 0:
            case 2:
                if (memeberType == 1) {
                    hint = MemberListActivity.PRESENT_MEMBERS_TITLE[index] + " " + Constantz.SEARCH_WIDGET_HINT[index];
                } else if (memeberType == 0) {
                    hint = MemberListActivity.PAST_MEMBERS_TITLE[index] + " " + Constantz.SEARCH_WIDGET_HINT[index];
                }
                break;
            case 1:
                if (memeberType == 1) {
                    hint = Constantz.SEARCH_WIDGET_HINT[index] + " " + MemberListActivity.PRESENT_MEMBERS_TITLE[index];
                } else if (memeberType == 0) {
                    hint = Constantz.SEARCH_WIDGET_HINT[index] + " " + MemberListActivity.PAST_MEMBERS_TITLE[index];
                }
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
                // Collapse hides the filter panel and refills the field from originalMemberData,
                // undoing any search result. Clear followed by addAll reuses the existing list
                // object when there is one.
                searchView.setVisibility(View.GONE);
                searchItemLayout.setVisibility(View.GONE);
                if (listOfMembers != null) {
                    listOfMembers.clear();
                } else {
                    listOfMembers = new ArrayList<>();
                }
                listOfMembers.addAll(originalMemberData);
                setListOfMembersAdapter();
                return true;
            }
        });
        if (searchView != null) {
            // Ties the view to the activity's searchable configuration, taken from the
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(false);
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click toggles the shared filter panel. It then binds the spinner to
                    // districts for type 1 or legislatures for type 0, so the spinner matches the
                    // tab that opened it.
                    if (searchItemLayout.getVisibility() == View.GONE) {
                        searchItemLayout.setVisibility(View.VISIBLE);
                    } else if (searchItemLayout.getVisibility() == View.VISIBLE) {
                        searchItemLayout.setVisibility(View.GONE);
                    }
                    if (memeberType == 1) {
                        setDistrictList();
                    } else {
                        setLegislationList();
                    }
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // The filter is the spinner's selected item when it is of the member type's kind,
                    // and -1 (no filter) when the spinner is empty or holds the other list.
                    Object selected = spinnerDistrict.getSelectedItem();
                    if (memeberType == 1) {
                        new SearchMembers(query, selected instanceof District ? ((District) selected).getId() : -1, memeberType).execute();
                    } else {
                        new SearchMembers(query, selected instanceof Legislature ? ((Legislature) selected).getId() : -1, memeberType).execute();
                    }
                    // Returning false leaves the SearchView to perform its default submit action
                    // after the search task has started.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Only stored: typing alone runs no search, but a later spinner change uses
                    // this text.
                    queryString = newText;
                    return false;
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the filter panel if it is open and finishes the activity otherwise.
        // Returning false lets the selection go on to other handlers.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (searchItemLayout.getVisibility() == View.VISIBLE) {
                    searchItemLayout.setVisibility(View.GONE);
                } else {
                    getActivity().finish();
                }

                break;
        }
        return false;
    }

    /**
     * Each call builds a new adapter from the current field, so lists replaced by
     * DownloadLegislationList show up here. With no data the spinner keeps its previous adapter.
     */
    private void setLegislationList() {
        if (legislatureList == null || legislatureList.isEmpty()) {
            return;
        }
        LegislationSpinnerAdapter adapter = new LegislationSpinnerAdapter(context, 0, legislatureList);
        spinnerDistrict.setAdapter(adapter);
    }

    /**
     * Same as setLegislationList, but for districts, which the search click binds for type 1.
     */
    private void setDistrictList() {
        if (districtList == null || districtList.isEmpty()) {
            return;
        }
        DistricSpinnerAdapter adapter = new DistricSpinnerAdapter(context, 0, districtList);
        spinnerDistrict.setAdapter(adapter);
    }

    /**
     * Fetches members matching a name and a district or legislature id, and shows them in the tab
     * for the request type rather than in the fragment that started the task. The static slot in
     * MemberPagerAdapter for that type must already hold a fragment whose onCreateView has run,
     * since every step reads its views and list through it.
     */
    public class SearchMembers extends AsyncTask<Void, Void, Void> {
        private String keyWord;
        private int ID;
        /**
         * A value of 1 sends the id as district and any other value sends it as legislatures; the
         * same value also goes out as member_type.
         */
        private int RequestType;

        public SearchMembers(String keyWord, int ID, int type) {
            this.keyWord = keyWord;
            this.ID = ID;
            RequestType = type;
        }

        @Override
        protected void onPreExecute() {
            if (RequestType == 1) {
                MemberPagerAdapter.dataForCurrent.memberList.setVisibility(View.GONE);
                MemberPagerAdapter.dataForCurrent.progressBar.setVisibility(View.VISIBLE);
            } else {
                MemberPagerAdapter.dataForPast.memberList.setVisibility(View.GONE);
                MemberPagerAdapter.dataForPast.progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Same request shape as the first download, but with length 255 and a name filter. An
            // id of -1 is sent as the string -1.
            String language = AppHandler.getSelelctedLanguage(context);
            String url = "https://www.parliament.lk/api/member_list";
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(1)));
            nameValuePairs.add(new BasicNameValuePair("length", String.valueOf(255)));
            nameValuePairs.add(new BasicNameValuePair("member_type", String.valueOf(RequestType)));
            nameValuePairs.add(new BasicNameValuePair("name", keyWord));
            if (RequestType == 1) {
                nameValuePairs.add(new BasicNameValuePair("district", String.valueOf(ID)));
            } else {
                nameValuePairs.add(new BasicNameValuePair("legislatures", String.valueOf(ID)));
            }
            String restult = DownloadData.downloadData(url, nameValuePairs);
            ArrayList<ListOfMember> listOfMember;
            Type listType = new TypeToken<List<ListOfMember>>() {
            }.getType();
            Log.d("Server Response", "" + restult);
            JsonParser jsonParser = new JsonParser();
            try {
                JsonElement element = jsonParser.parse(restult);
                // On any download or parse failure the target fragment's list is cleared, so
                // onPostExecute shows the no-results message rather than the previous list.
                JsonArray jsonArray = element.getAsJsonObject().get("ListOfMembers").getAsJsonArray();
                listOfMember = new Gson().fromJson(jsonArray, listType);
                if (RequestType == 1) {
                    // The result goes into the slot's field rather than being returned;
                    // onPostExecute reads it back after this method ends.
                    MemberPagerAdapter.dataForCurrent.listOfMembers = listOfMember;

                } else {
                    MemberPagerAdapter.dataForPast.listOfMembers = listOfMember;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (RequestType == 1) {
                    MemberPagerAdapter.dataForCurrent.listOfMembers = null;
                } else {
                    MemberPagerAdapter.dataForPast.listOfMembers = null;
                }
            }

            return null;
        }

        /**
         * A null or empty list hides the rows and shows the no-results text; otherwise a fresh
         * adapter is bound. The progress bar is hidden in both cases.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            List<ListOfMember> listOfMembers;
            RecyclerView memberList;
            TextViewPlus tvMsg;
            ProgressBar progressBar;
            if (RequestType == 1) {
                listOfMembers = MemberPagerAdapter.dataForCurrent.listOfMembers;
                memberList = MemberPagerAdapter.dataForCurrent.memberList;
                tvMsg = MemberPagerAdapter.dataForCurrent.tvMsg;
                progressBar = MemberPagerAdapter.dataForCurrent.progressBar;
            } else {
                listOfMembers = MemberPagerAdapter.dataForPast.listOfMembers;
                memberList = MemberPagerAdapter.dataForPast.memberList;
                tvMsg = MemberPagerAdapter.dataForPast.tvMsg;
                progressBar = MemberPagerAdapter.dataForPast.progressBar;
            }
            if (listOfMembers == null || listOfMembers.isEmpty()) {
                memberList.setVisibility(View.GONE);
                tvMsg.setVisibility(View.VISIBLE);
            } else {
                MemberListRowAdapter adapter = new MemberListRowAdapter(listOfMembers);
                memberList.setAdapter(adapter);
                memberList.setVisibility(View.VISIBLE);
                tvMsg.setVisibility(View.GONE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Downloads legislatures in the selected language into legislatureList and the
     * general_legislature cache; on failure both keep their old values.
     */
    private class DownloadLegislationList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            String restult = DownloadData.downloadData("https://www.parliament.lk/api/legislatures_list", nameValuePairs);
            JsonParser jsonParser = new JsonParser();
            try {
                JsonElement element = jsonParser.parse(restult);
                JsonArray jsonArray = element.getAsJsonObject().get("legislatures").getAsJsonArray();
                Type listType = new TypeToken<List<Legislature>>() {
                }.getType();
                legislatureList = new Gson().fromJson(jsonArray, listType);
                AppHandler.writeOnFile(getContext(), "general_legislature", legislatureList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Downloads districts in the selected language into districtList and the general_district
     * cache; on failure both keep their old values.
     */
    private class DownloadDistricList extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", AppHandler.getSelelctedLanguage(context)));
            String restult = DownloadData.downloadData("https://www.parliament.lk/api/district_list", nameValuePairs);
            JsonParser jsonParser = new JsonParser();
            try {
                JsonElement element = jsonParser.parse(restult);
                JsonArray jsonArray = element.getAsJsonObject().get("Districts").getAsJsonArray();
                Type listType = new TypeToken<List<District>>() {
                }.getType();
                districtList = new Gson().fromJson(jsonArray, listType);
                AppHandler.writeOnFile(getContext(), "general_district", districtList);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

    }

    /**
     * Loads the tab's full member list with the parameters built in onCreateView, caches it and
     * rebinds the list; the progress bar stays shown for the whole run.
     */
    private class DownloadMemberList extends AsyncTask<DownloadParam, Void, List<ListOfMember>> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<ListOfMember> doInBackground(DownloadParam... params) {
            String language = params[0].getLanguage();
            String page = String.valueOf(params[0].getPage());
            String lenght = String.valueOf(params[0].getLenght());
            String url = params[0].getUrl();
            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", language));
            nameValuePairs.add(new BasicNameValuePair("page", page));
            nameValuePairs.add(new BasicNameValuePair("length", lenght));
            // member_type comes from the fragment itself, not from DownloadParam.
            nameValuePairs.add(new BasicNameValuePair("member_type", String.valueOf(memeberType)));
            String restult = DownloadData.downloadData(url, nameValuePairs);
            Type listType = new TypeToken<List<ListOfMember>>() {
            }.getType();
            Log.d("Server Responce", "" + restult);
            JsonParser jsonParser = new JsonParser();
            try {
                JsonElement element = jsonParser.parse(restult);
                JsonArray jsonArray = element.getAsJsonObject().get("ListOfMembers").getAsJsonArray();
                // The field is replaced in onPostExecute, together with the adapter, so on failure
                // the cached list is bound again.
                List<ListOfMember> listOfMembers = new Gson().fromJson(jsonArray, listType);
                // Uses the same key pairing as the cache read in onCreateView, so the next start
                // shows this list.
                if (memeberType == 0) {
                    AppHandler.writeOnFile(getContext(), "member_frag_present_members", listOfMembers);
                } else {
                    AppHandler.writeOnFile(getContext(), "member_frag_past_members", listOfMembers);
                }
                return listOfMembers;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<ListOfMember> listOfMember) {
            // A null result means the download or parse failed. The field then keeps the cached
            // list, which setListOfMembersAdapter binds again, and with no cache the screen stays
            // as it was.
            if (listOfMember != null) {
                listOfMembers = listOfMember;
            }
            setListOfMembersAdapter();
            progressBar.setVisibility(View.GONE);
        }
    }
}
