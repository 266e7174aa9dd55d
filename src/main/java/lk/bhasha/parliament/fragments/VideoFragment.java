/*
 * Shows a list of on-demand videos for one date and category, with an inline VideoView player
 * above it. onCreate reads the position, date and description arguments, and onCreateView builds
 * the views before starting an asynchronous download whose result comes back through
 * onProcessFinished. That callback creates a VodRowAdapter, hands it the player's loading
 * indicator, and swaps between the list and a language-specific empty message. The media
 * controller's next and previous buttons step through rows using the adapter's current index, and
 * setUserVisibleHint pauses playback or auto-plays the first row as the page is hidden or shown.
 */
package lk.bhasha.parliament.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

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

public class VideoFragment extends Fragment implements IAsyncResponse {


    /**
     * Tag for the debug log written when the player reports an error.
     */
    private static final String TAG = VideoFragment.class.getSimpleName();
    private static final String POSITION = "position";
    private static final String DATE = "date";
    private static final String DESCRIPTION = "description";
    private RecyclerView recyclerView;
    private SettRenderingEngine renderingEngine;
    private List<VODDetail> vodDetails;
    private Activity mActivity;
    private VodRowAdapter adapter;
    private VideoView player;
    private MediaController controller;
    private ProgressBar progressBar;
    private ProgressBar progressVideoView;
    private TextViewPlus tvSelectedVideo, tvMsg;
    /**
     * Holds the "position" argument; it is passed to both the downloader and the adapter, so it
     * selects which set of videos is loaded and shown.
     */
    private int type;
    /**
     * Language constant from AppHandler; it indexes ERROR__VIDEO_MSG, so it must be 0, 1 or 2.
     */
    private int index;
    /**
     * Fallback row for auto-play, supplied through setItemView, used when the RecyclerView has not
     * yet laid out a holder for row 0.
     */
    private View itemView;
    private String date;
    private String desc;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment VideoFragment.
     */
    public static VideoFragment getInstance(int pos, String date, String desc) {
        // Values travel in the arguments Bundle rather than constructor fields, so onCreate can
        // read them back into type, date and desc.
        VideoFragment fragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(POSITION, pos);
        bundle.putString(DATE, date);
        bundle.putString(DESCRIPTION, desc);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads store the host activity, which is later passed to the adapter.
        mActivity = getActivity();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, type stays 0 and date and desc stay null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            type = bundle.getInt(POSITION);
            date = bundle.getString(DATE);
            desc = bundle.getString(DESCRIPTION);
        }
    }

    /**
     * Empty-list message, one entry per language constant; index picks the entry and the rendering
     * engine converts it before display.
     */
    private final String[] ERROR__VIDEO_MSG = {"\u0daf\u0dd8\u0dc1\u0dca\u200d\u0dba \u0dc0\u0dd2\u0d9a\u0dcf\u0dc1\u0dba\u0db1\u0dca \u0d9a\u0dd2\u0dc3\u0dd2\u0dc0\u0d9a\u0dca \u0db1\u0ddc\u0db8\u0dd0\u0dad",
            "No videos to show.", "\u0bb5\u0bc0\u0b9f\u0bbf\u0baf\u0bcb \u0b8e\u0ba4\u0bc1\u0bb5\u0bc1\u0bae\u0bcd \u0b95\u0bbf\u0b9f\u0bc8\u0b95\u0bcd\u0b95\u0bb5\u0bbf\u0bb2\u0bcd\u0bb2\u0bc8"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod, container, false);
        // Read before any result arrives, because onProcessFinished uses index for the empty
        // message.
        index = AppHandler.getSelelctedLanguageConstant(getActivity());
        // Must run before the next line, since initializeViews creates renderingEngine and finds
        // tvSelectedVideo.
        initializeViews(view);
        tvSelectedVideo.setText(Html.fromHtml("<b>" + renderingEngine.getSettString(desc) + "</b>"));
        // Runs last because the download uses recyclerView's context, which exists only after
        // initializeViews.
        fetchDataFromServer();
        return view;
    }

    /**
     * Set adapter to recycler view.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onProcessFinished(Message msg) {
        // A null result keeps any previously loaded list, so an earlier load can still be shown.
        if (msg.obj != null) {
            vodDetails = (List<VODDetail>) msg.obj;
        }
        if (vodDetails != null && !vodDetails.isEmpty()) {
            tvMsg.setVisibility(View.GONE);
            adapter = new VodRowAdapter(vodDetails, mActivity, type);
            recyclerView.setAdapter(adapter);
            // The adapter gets the player's loading indicator so the prepared-listener can later
            // hide it through adapter.getProgressBar().
            adapter.setProgressBar(progressVideoView);
            player.setVisibility(View.VISIBLE);
        } else {
            tvMsg.setText(renderingEngine.getSettString(ERROR__VIDEO_MSG[index]));
            tvMsg.setVisibility(View.VISIBLE);
            player.setVisibility(View.GONE);
        }
        // The main loading indicator is hidden in both branches, whether or not videos arrived.
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint can arrive before onCreateView, so each view is null-checked before use.
        if (!isVisibleToUser) {
            if (player != null && player.isPlaying()) {
                player.pause();
            }
            if (controller != null && controller.isShowing()) {
                controller.setVisibility(View.INVISIBLE);
            }
        } else {
            if (adapter != null) {
                // Prefers the laid-out holder for row 0; if that row is not laid out yet, the
                // stored itemView is used instead.
                if (recyclerView.findViewHolderForAdapterPosition(0) != null) {
                    adapter.autoPlay(recyclerView.findViewHolderForAdapterPosition(0).itemView);
                } else {
                    adapter.autoPlay(itemView);
                }
            }
            if (controller != null && controller.getVisibility() == View.INVISIBLE) {
                controller.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == VodRowAdapter.REQUEST_DOWNLOAD_VIDEO) {
            // Retries the download through the adapter only when the single requested permission
            // was granted; a denial or an empty result does nothing.
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                adapter.downloadVideo(-1);
            }
        }
    }

    /**
     * Initialize views
     *
     * @param view view
     */
    private void initializeViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.ondemanddetail_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(view.getContext()));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressVideoView = (ProgressBar) view.findViewById(R.id.progressVideoView);
        renderingEngine = new SettRenderingEngine(view.getContext());
        tvSelectedVideo = (TextViewPlus) view.findViewById(R.id.tvSelectedVideo);
        tvMsg = (TextViewPlus) view.findViewById(R.id.tvMsg);
        player = (VideoView) view.findViewById(R.id.videoPlayer);
        controller = new MediaController(view.getContext());
        controller.setAnchorView(player);
        // Android takes the next-button listener first and the previous-button listener second.
        controller.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNextVideo();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playPreviousVideo();
            }
        });
        player.setMediaController(controller);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            // Called when the media file is ready for playback.
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as the source is prepared.
                mp.start();
                // Hide the loading indicator once the video size is known
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        // The adapter's progress bar is progressVideoView, set in
                        // onProcessFinished, so a size change means frames are available and the
                        // spinner can go.
                        adapter.getProgressBar().setVisibility(View.GONE);
                        mp.start();
                    }
                });
            }
        });

        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d(TAG, String.valueOf(what));
                // Returning false lets VideoView run its own error handling as well.
                if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
                    Toast.makeText(recyclerView.getContext(), "Can not play this video", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    /**
     * Start next video in list.
     */
    private void playNextVideo() {
        if (adapter != null && vodDetails != null) {
            int currentPos = adapter.getCurrentlyPlayingVideo();
            // Moves on only if a later row exists. With 5 videos and current index 2, it plays
            // index 3; at index 4, 4 > 4 is false and nothing happens.
            if ((vodDetails.size() - 1) > currentPos) {
                // findViewByPosition returns null when the target row is off-screen, and that null
                // is passed to the adapter as it is.
                View view = recyclerView.getLayoutManager().findViewByPosition(currentPos + 1);
                adapter.playVideo(currentPos + 1, view);
                // Refreshes the row that was playing so its display updates after switching.
                adapter.notifyItemChanged(currentPos);
            }
        }
    }

    private void playPreviousVideo() {
        if (adapter != null && vodDetails != null) {
            int currentPos = adapter.getCurrentlyPlayingVideo();
            // Index 0 is the first row, so there is nothing earlier to play.
            if (currentPos > 0) {
                View view = recyclerView.getLayoutManager().findViewByPosition(currentPos - 1);
                adapter.playVideo(currentPos - 1, view);
                adapter.notifyItemChanged(currentPos);
            }
        }
    }

    /**
     * Fetch video details from the server.
     */
    private void fetchDataFromServer() {
        DownloadParam downloadParam = new DownloadParam();
        downloadParam.setAuthKey("test");
        // Requests page 1 with 20 items in the selected language.
        downloadParam.setUrl("https://parliament.example/api/ondemand");
        downloadParam.setLanguage(AppHandler.getSelelctedLanguage(recyclerView.getContext()));
        downloadParam.setPage(1);
        downloadParam.setLenght(20);
        // The downloader also receives the date and type; because this fragment is the async
        // response, the result arrives in onProcessFinished.
        DownloadVODDetail downloadVODDetailAsync = new DownloadVODDetail(recyclerView.getContext(), date, type);
        downloadVODDetailAsync.setAsyncResponse(this);
        downloadVODDetailAsync.execute(downloadParam);
    }

    /**
     * Exposes the shared player so other classes can control playback.
     */
    public VideoView getVideoView() {
        return player;
    }

    /**
     * Stores the row used as the auto-play fallback when the row 0 holder is not laid out yet.
     */
    public void setItemView(View view) {
        this.itemView = view;
    }
}
