/*
 * Shows a list of on-demand audio items for one date and type, fetched from a remote endpoint, and
 * plays the chosen item in an embedded media view. getInstance stores type, date and description
 * in the arguments bundle, and onCreate reads them back together with the selected language index.
 * onCreateView binds the views, shows the description as a bold header and starts the download.
 * The download reports back through onProcessFinished, which either builds the row adapter or
 * shows a message in the current language. playAudio loads a URI whose prepared callback starts
 * playback, while setUserVisibleHint auto-plays the first row when the page becomes visible and
 * pauses it when hidden.
 */
package lk.bhasha.parliament.fragments;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.adapters.VodRowAdapter;
import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.VODDetail;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadVODDetail;
import lk.bhasha.parliament.utill.IAsyncResponse;
import lk.bhasha.parliament.views.DividerItemDecoration;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link AudioFragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class AudioFragment extends Fragment implements IAsyncResponse {
    private static final String DATE = "date";
    private static final String DESCRIPTION = "description";
    private static final String TYPE = "type";
    /**
     * One message per language, chosen by index in onProcessFinished; index must be 0, 1 or 2 or
     * the array lookup throws, and the text still passes through sett.getSettString before
     * display.
     */
    private static final String[] ERROR__AUDIO_MSG = {"\u0dc1\u0dca\u200d\u0dbb\u0dc0\u0dca\u200d\u0dba \u0dc0\u0dd2\u0d9a\u0dcf\u0dc1\u0dba\u0db1\u0dca \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad", "No audios to show", "\u0b86\u0b9f\u0bbf\u0baf\u0bcb \u0b8e\u0ba4\u0bc1\u0bb5\u0bc1\u0bae\u0bcd \u0b95\u0bbf\u0b9f\u0bc8\u0b95\u0bcd\u0b95\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8"};
    private Activity mActivity;
    private RecyclerView recyclerView;
    private int type;
    private List<VODDetail> vodDetails;
    private String date;
    private String desc;
    private TextViewPlus tvMsg;
    private TextViewPlus tvSelectedAudio;
    private ProgressBar progressBarAudioView;
    private ProgressBar progressBar;
    private ImageView ivAudioBackground;
    private EMVideoView emVideoView;
    private SettRenderingEngine sett;
    /**
     * Language constant from AppHandler, used only as the position into ERROR__AUDIO_MSG.
     */
    private int index;
    private VodRowAdapter adapter;
    /**
     * Fallback row view for auto-play, supplied through setItemView; it is null until that call.
     */
    private View itemView;

    public AudioFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param type Video type
     * @param date Selected date
     * @param desc Selected item description
     * @return A new instance of fragment AudioFragment.
     */
    public static AudioFragment getInstance(int type, String date, String desc) {
        AudioFragment fragment = new AudioFragment();
        Bundle bundle = new Bundle();
        bundle.putString(DATE, date);
        bundle.putString(DESCRIPTION, desc);
        bundle.putInt(TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads fill mActivity, which onCreate reads for the language index and
        // the rendering engine.
        mActivity = getActivity();

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after attach, so mActivity is already set; sett must exist before onCreateView uses
        // it for the header text.
        index = AppHandler.getSelelctedLanguageConstant(mActivity);
        sett = new SettRenderingEngine(mActivity);
        // Without arguments, date and desc stay null and type stays 0, so create the fragment
        // through getInstance.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            date = bundle.getString(DATE);
            desc = bundle.getString(DESCRIPTION);
            type = bundle.getInt(TYPE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_audio, container, false);
        // Views must be bound before fetchDataFromServer, which takes its Context from
        // recyclerView, and before the header text is set.
        initializeViews(view);
        tvSelectedAudio.setText(Html.fromHtml("<b>" + sett.getSettString(desc) + "</b>"));
        fetchDataFromServer();
        return view;
    }

    private void initializeViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.audioList);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(view.getContext()));
        tvMsg = (TextViewPlus) view.findViewById(R.id.tvMsgFragmentAudio);
        tvSelectedAudio = (TextViewPlus) view.findViewById(R.id.tvSelectedAudio);
        progressBarAudioView = (ProgressBar) view.findViewById(R.id.progressAudioView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarFragmentAudio);
        ivAudioBackground = (ImageView) view.findViewById(R.id.ivAudioBackground);
        emVideoView = (EMVideoView) view.findViewById(R.id.video_play_activity_video_view);
        // setVideoURI only prepares the media; playback begins here once preparation finishes, so
        // each playAudio call starts the new item on its own.
        emVideoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                emVideoView.start();
            }
        });

    }


    @Override
    public void onProcessFinished(Message msg) {
        // A null result leaves any list from an earlier call in place, so a failed refresh still
        // shows the previous rows.
        if (msg.obj != null) {
            vodDetails = (List<VODDetail>) msg.obj;
        }
        if (vodDetails != null && !vodDetails.isEmpty()) {
            tvMsg.setVisibility(View.GONE);
            // create an adapter to a recycler view
            adapter = new
                    VodRowAdapter(vodDetails, mActivity, type);
            recyclerView.setAdapter(adapter);
            // The adapter is given the player-area progress bar, while the list-level progressBar
            // is hidden below in both branches.
            adapter.setProgressBar(progressBarAudioView);
            emVideoView.setVisibility(View.VISIBLE);


        } else {
            // Empty or missing data shows the message for the current language and hides the
            // player; for example, index 1 shows "No audios to show".
            tvMsg.setText(sett.getSettString(ERROR__AUDIO_MSG[index]));
            tvMsg.setVisibility(View.VISIBLE);
            emVideoView.setVisibility(View.GONE);
        }

        progressBar.setVisibility(View.GONE);
    }


    private void fetchDataFromServer() {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setAuthKey("test");
        downloadParam.setUrl("https://media-portal.example/api/ondemand");
        // Requests only the first page of 20 items; no further pages are fetched from this
        // fragment.
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(recyclerView.getContext()));
        downloadParam.setPage(1);
        downloadParam.setLenght(20);
        // call DownloadVODDetail async task
        DownloadVODDetail downloadVODDetailAsync = new
                DownloadVODDetail(recyclerView.getContext(), date, type);
        // Registering this fragment as the listener is how the downloaded list reaches
        // onProcessFinished.
        downloadVODDetailAsync.setAsyncResponse(this);
        downloadVODDetailAsync.execute(downloadParam);
    }

    public void playAudio(String linkToMedia) {
        // Replacing the URI switches the player to the given item, and the prepared listener set
        // in initializeViews then starts it.
        emVideoView.setVideoURI(Uri.parse(linkToMedia));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (adapter != null) {
                    // The laid-out first row is preferred; if it has no bound holder yet, the
                    // stored itemView is used instead. Nothing runs until onProcessFinished has
                    // created the adapter.
                    if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
                        adapter.autoPlay(recyclerView.findViewHolderForAdapterPosition(0).itemView);
                    } else {
                        adapter.autoPlay(itemView);
                    }
                }
            } else { // below Android 4.0 platform
                Toast.makeText(mActivity, "Your device is not supported to play this audio.", Toast.LENGTH_SHORT).show();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // This hint can arrive before onCreateView, when emVideoView is still null, hence
                // the check.
                if (emVideoView != null) {
                    if (emVideoView.isPlaying()) {
                        emVideoView.pause();
                    }
                }
            }
        }
    }

    /**
     * Stores the row view that setUserVisibleHint uses when position 0 has no bound view holder.
     */
    public void setItemView(View itemView) {
        this.itemView = itemView;
    }
}
