package lk.bhasha.parliament.fragments;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import lk.bhasha.parliament.activities.ActnBillActivity;
import lk.bhasha.parliament.adapters.ActRowAdapter;
import lk.bhasha.parliament.configs.Constantz;
import lk.bhasha.parliament.model.Act;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.CustomJsonDateDeserializer;
import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Lists the acts, cached list first and then page by page from the server, and shows a single act
 * when opened from a dashboard act or through showActInfoForBill.
 */
public class ActFragment extends Fragment {

    private static final int ITEMS_PER_PAGE = 20;

    private Activity mActivity;
    /**
     * Static, so every instance and the static onPageShow share one list. The adapter holds this
     * same list object and is refreshed in place with clear/add.
     */
    private static List<Act> acts;
    private RecyclerView actList;
    private static ActRowAdapter actRowAdapter;
    /**
     * The full list as cached and downloaded so far, used to restore the list after a single-act
     * view.
     */
    private static List<Act> OriginalActs = new ArrayList<>();
    /**
     * Set by showActInfoForBill so that the next onPageShow keeps the single act shown instead of
     * restoring OriginalActs.
     */
    private static boolean isShowActDetails = false;
    /**
     * True while the list shows a single act; downloads then only update OriginalActs.
     */
    private static boolean isSingleActShown = false;
    private ProgressBar progressBar;
    TextViewPlus txt_no_result;

    private boolean hasRequestSent = false;
    private boolean isLastPage = false;

    public static ActFragment getInstance(boolean isOpenFromDashboard) {
        ActFragment instance = new ActFragment();
        Bundle args = new Bundle();
        args.putBoolean("isOpenFromDashboard", isOpenFromDashboard);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.component_act_fragment, container, false);
        actList = (RecyclerView) view.findViewById(R.id.acts_list);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        actList.setLayoutManager(layoutManager);
        actList.addItemDecoration(new DividerItemDecoration(getContext()));

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txt_no_result = (TextViewPlus) view.findViewById(R.id.txt_no_results);

        int lang = AppHandler.getSelelctedLanguageConstant(mActivity);
        txt_no_result.setText(new SettRenderingEngine(mActivity).getSettString(Constantz.NO_RESULTS_MESSAGE[lang]));

        // Shows the cached list at once. The download below then replaces it.
        OriginalActs = new ArrayList<>();
        List<Act> cachedActs = (ArrayList<Act>) AppHandler.readFromFile(mActivity, "act_frag_acts");
        if (cachedActs != null) {
            OriginalActs.addAll(cachedActs);
        }

        isShowActDetails = false;
        isSingleActShown = false;
        acts = new ArrayList<>();

        // Opened from a dashboard act: that act alone is shown until the page is shown again.
        boolean isOpenFromDashboard = getArguments() != null && getArguments().getBoolean("isOpenFromDashboard");
        Act act = (mActivity instanceof ActnBillActivity) ? ((ActnBillActivity) mActivity).getAct() : null;
        if (isOpenFromDashboard && act != null) {
            isSingleActShown = true;
            acts.add(act);
        } else {
            acts.addAll(OriginalActs);
        }

        actRowAdapter = new ActRowAdapter(mActivity, acts, "A", ActRowAdapter.ACT_ROW_FRAGMENT);
        actList.setAdapter(actRowAdapter);
        txt_no_result.setVisibility(acts.isEmpty() ? View.VISIBLE : View.GONE);

        // Loads the next page when the last row is reached while the full list is shown.
        actList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0 && !isLastPage && !isSingleActShown) {
                    int totalItemCount = layoutManager.getItemCount();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (lastItemPosition == (totalItemCount - 1) && AppHandler.hasInternetConnection(mActivity)) {
                        fetchDataFromServer(false);
                    }
                }
            }
        });

        fetchDataFromServer(true);

        return view;
    }

    /**
     * One request at a time. The next page is worked out from the rows already downloaded, which
     * assumes every earlier page came back full.
     */
    private void fetchDataFromServer(boolean isFirstTime) {
        if (!hasRequestSent) {
            hasRequestSent = true;
            DownloadParam downloadParam = new DownloadParam();
            downloadParam.setAuthKey("test");
            downloadParam.setUrl("https://www.parliament.lk/api/acts");
            downloadParam.setLanguage(AppHandler.getSelelctedLanguage(mActivity));
            int page = isFirstTime ? 1 : OriginalActs.size() / ITEMS_PER_PAGE + 1;
            downloadParam.setPage(page);
            downloadParam.setLenght(ITEMS_PER_PAGE);
            new DownloadActs().execute(downloadParam);
        }
    }

    /**
     * Shows only the given act (the act of a bill). The page change that follows keeps it shown.
     */
    public void showActInfoForBill(Act act) {
        isShowActDetails = true;
        isSingleActShown = true;
        acts.clear();
        acts.add(act);
        actRowAdapter.notifyDataSetChanged();
        txt_no_result.setVisibility(View.GONE);
    }

    /**
     * Restores the full list unless a single act was just shown, in which case that view is kept
     * once.
     */
    public static void onPageShow() {
        if (isShowActDetails) {
            isShowActDetails = false;
        } else {
            if (acts != null && actRowAdapter != null) {
                isSingleActShown = false;
                acts.clear();
                acts.addAll(OriginalActs);
                actRowAdapter.notifyDataSetChanged();
            }
        }
    }

    private class DownloadActs extends AsyncTask<DownloadParam, Void, List<Act>> {

        private int page;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected List<Act> doInBackground(DownloadParam... param) {
            page = param[0].getPage();

            List<NameValuePair> nameValuePairs = new ArrayList<>();
            nameValuePairs.add(new BasicNameValuePair("lang", param[0].getLanguage()));
            nameValuePairs.add(new BasicNameValuePair("page", String.valueOf(page)));
            nameValuePairs.add(new BasicNameValuePair("length", String.valueOf(param[0].getLenght())));

            String serverResponce = DownloadData.downloadData(param[0].getUrl(), nameValuePairs);

            try {
                JsonArray jsonArray = new JsonParser().parse(serverResponce).getAsJsonObject().get("Acts").getAsJsonArray();
                Type type = new TypeToken<ArrayList<Act>>() {
                }.getType();
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new CustomJsonDateDeserializer("yyyy-MM-dd"));
                Gson gson = gsonBuilder.create();
                List<Act> downloadedActs = gson.fromJson(jsonArray, type);
                // Only the first page is cached.
                if (page == 1) {
                    AppHandler.writeOnFile(mActivity, "act_frag_acts", downloadedActs);
                }
                return downloadedActs;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * A failed download keeps the list as it is. The first page replaces the cached list and
         * later pages are appended.
         */
        @Override
        protected void onPostExecute(List<Act> downloadedActs) {
            progressBar.setVisibility(View.GONE);
            hasRequestSent = false;
            if (downloadedActs != null) {
                if (page == 1) {
                    OriginalActs.clear();
                }
                OriginalActs.addAll(downloadedActs);
                isLastPage = downloadedActs.size() < ITEMS_PER_PAGE;
                if (!isSingleActShown) {
                    acts.clear();
                    acts.addAll(OriginalActs);
                    actRowAdapter.notifyDataSetChanged();
                }
            }
            txt_no_result.setVisibility(acts.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
