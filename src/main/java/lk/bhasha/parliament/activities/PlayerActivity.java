/*
 * Plays a video from the URL passed under EXTRA_KEY_VIDEO_URL, full screen with a MediaController.
 * A progress bar stays visible until the player reports the video size. onCreate registers the
 * prepared listener before playVideo sets the URI, so the callback is in place when preparation
 * completes.
 */
package lk.bhasha.parliament.activities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.utill.AppHandler;

public class PlayerActivity extends AppCompatActivity {

    public final static String EXTRA_KEY_VIDEO_URL = "videoUrl";

    /**
     * This keeps its initial value when the intent has no EXTRA_KEY_VIDEO_URL.
     */
    private String url = "";
    private VideoView video_player;
    private ProgressBar pBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        pBar = (ProgressBar) findViewById(R.id.progressBarVideoView);
        // The full-screen flag hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        video_player = (VideoView) findViewById(R.id.video_player);

        if (getIntent().hasExtra(EXTRA_KEY_VIDEO_URL)) {
            url = getIntent().getStringExtra(EXTRA_KEY_VIDEO_URL);
        }

        MediaController mediaController = new MediaController(PlayerActivity.this);
        // set the MediaController for the video player
        mediaController.setAnchorView(video_player);
        video_player.setMediaController(mediaController);

        pBar.setVisibility(View.VISIBLE);

        // Playback starts in onPrepared, and the size listener is only attached there, so the
        // progress bar hides on the first size report after preparation.
        video_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();

                // Hide the progress bar once the video size is known
                mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        pBar.setVisibility(View.GONE);
                        mp.start();
                    }
                });
            }
        });
        playVideo();
        AppHandler.showSnackBarOnNoData(video_player);
    }

    private void playVideo() {
        Uri videoUri = Uri.parse(url);
        video_player.setVideoURI(videoUri);
        // start is called right after setting the URI, before preparation finishes; playback
        // itself begins in onPrepared.
        video_player.start();
    }
}
