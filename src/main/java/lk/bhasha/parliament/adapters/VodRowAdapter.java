/*
 * Binds a list of recorded session clips to rows that show a localized time range, and starts
 * playback of a row's clip in a video player or an audio fragment when the row is tapped. The
 * constructor looks up the host activity's fragments once to find the VideoView or AudioFragment,
 * so the adapter must be built after those fragments are attached, and setProgressBar must be
 * called before any playback. The type field (0 for video, 1 for audio) picks the video or audio
 * path throughout. currentlyPlayingVideo records the position last played, so rebinding highlights
 * it. Video rows also get a popup for downloading or sharing; a download blocked by the storage
 * permission keeps its position in downloadItemPos for a later downloadVideo(-1) call.
 */
package lk.bhasha.parliament.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import lk.bhasha.parliament.R;
import lk.bhasha.parliament.activities.VideoOnDemandDetailActivity;
import lk.bhasha.parliament.fragments.AudioFragment;
import lk.bhasha.parliament.fragments.VideoFragment;
import lk.bhasha.parliament.model.VODDetail;
import lk.bhasha.parliament.utill.AppHandler;
import lk.bhasha.parliament.utill.DownloadVideoAsync;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.views.TextViewPlus;

/**
 * The {@code VodRowAdapter} class provides adapter to all items of Video/Audio list.
 */

public class VodRowAdapter extends RecyclerView.Adapter<VodRowAdapter.VideoOnDemandDetailViewHolder> {

    /**
     * Request code sent with the storage-permission request so its result can be told apart from
     * other requests.
     */
    public static final int REQUEST_DOWNLOAD_VIDEO = 100;

    private List<VODDetail> vodDetails;
    private int index;
    private Context context;
    private VideoView player;
    private ProgressBar pBar;

    /**
     * These arrays are indexed by the language constant in index; slot 1 holds the English forms.
     */
    private static final String[] TIME_AM = {"පෙ.ව.", "a.m.", "மு.ப."};
    private static final String[] TIME_PM = {"ප.ව.", "p.m.", "பி.ப."};

    private static final String[] DOWNLOAD = {"බාගත කරන්න", "Download", "பதிவிறக்குக"};
    private static final String[] SHARE = {"බෙදාගන්න", "Share", "பகிர்க"};

    /**
     * Position of the row last started, or -1 before any playback; bound rows compare against it
     * for their highlight, and autoPlay acts only while it is -1.
     */
    private int currentlyPlayingVideo = -1;

    private SettRenderingEngine sett;
    private int type;

    private VideoFragment videoFragment;
    private AudioFragment audioFragment;

    /**
     * Position waiting for the storage permission, or -1 when none; downloadVideo(-1) reads it and
     * always resets it.
     */
    private int downloadItemPos = -1;

    /**
     * Cleared when the popup opens; a row tap while it is false plays nothing and only sets it
     * back to true, so one tap is swallowed.
     */
    private boolean allowClick = true;

    public VodRowAdapter(List<VODDetail> vodDetails, Context context, int type ) {
        this.vodDetails = vodDetails;
        // Read once here, so the row text keeps this language even if the setting changes, while
        // shareLink reads it fresh.
        this.index = AppHandler.getSelelctedLanguageConstant(context);
        this.context = context;
        this.type = type;
        this.sett = new SettRenderingEngine(context);
        // Runs after type is set because the lookup keeps only the fragment matching type.
        accessFragmentsForResources();
    }

    @Override
    public VideoOnDemandDetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_video_row, null);
        return new VideoOnDemandDetailViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoOnDemandDetailViewHolder holder, int position) {
        VODDetail vodDetail = vodDetails.get(position);
        setDataToViews(holder, position, vodDetail);
    }

    private void setDataToViews(VideoOnDemandDetailViewHolder holder, final int position, VODDetail vodDetail) {
        holder.txtVODDay.setText(sett.getSettString(getVideoTimeRange(vodDetail)));

        // Recycled rows must be reset to white, or a reused view would keep an old highlight.
        if (currentlyPlayingVideo != -1 && currentlyPlayingVideo == position) {
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.selected_video_color));
        } else {
            holder.parentLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Only video rows get the popup; INVISIBLE hides the audio rows' button but keeps its
        // space in the layout.
        if (type == 0) {
            holder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPopupMenu(position, view);
                }
            });
        } else {
            holder.btnMore.setVisibility(View.INVISIBLE);
        }

        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( allowClick ) {
                    if (type == 0) {
                        playVideo(position, v);
                    } else {
                        playAudio(position, v);
                    }
                    // Rebinds every row so the previously highlighted row goes back to white.
                    notifyDataSetChanged();
                }
                allowClick = true;
            }
        });

        // Row 0's view is handed to the matching fragment, and for video autoPlay runs on each
        // bind of row 0 but starts playback only while nothing has played yet.
        if (position == 0) {
            if (audioFragment != null && type == 1 ) {
                audioFragment.setItemView(holder.itemView);
            } else {
                if (videoFragment != null && type == 0) {
                    videoFragment.setItemView(holder.itemView);
                }
            }
            if ( type == 0 ) {
                autoPlay(holder.itemView);
            }
        }
    }

    /**
     * Needs pBar from setProgressBar and player from the constructor lookup; the progress bar is
     * shown and hidden within this call, and view may be null, as when called with no row view.
     */
    public void playVideo(final int position, final View view) {
        pBar.setVisibility(View.VISIBLE);
        String url = vodDetails.get(position).getUrl();
        player.setVideoURI(Uri.parse(url));
        player.start();
        if (view != null) view.setBackgroundColor(context.getResources().getColor(R.color.selected_video_color));
        currentlyPlayingVideo = position;
        pBar.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return vodDetails.size();
    }

    /**
     * Both times are expected as strings starting with four digits HHMM; for example "0930" and
     * "1415" with index 1 give "09.30 a.m. - 14.15 p.m.", hours kept in 24-hour form. Shorter
     * strings throw StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    private String getVideoTimeRange(VODDetail vodDetail) {
        String startTime = vodDetail.getStart_time();
        String endTime = vodDetail.getEnd_time();

        int sTime = Integer.parseInt(startTime.substring(0, 2));
        int eTime = Integer.parseInt(endTime.substring(0, 2));

        String finalTime = setTimeToFinalTime(isTimeAM(sTime), startTime) + " - " + setTimeToFinalTime(isTimeAM(eTime), endTime);
        return finalTime;
    }

    /**
     * Hours 0 to 11 and anything above 23 count as AM; 12 to 23 count as PM.
     */
    private boolean isTimeAM(int time) {
        return (time < 12 || time > 23);
    }

    /**
     * Index 1 puts the marker after the time; index 0 and every other value put it before, with
     * values other than 0 and 1 taking the third language's marker.
     */
    private String setTimeToFinalTime(boolean am, String time) {
        String tempTime = time.substring(0, 2) + "." + time.substring(2, 4);
        return index == 0 ? (am ? TIME_AM[0] + " " + tempTime : TIME_PM[0] + " " + tempTime) :
                (index == 1 ? (am ? tempTime + " " + TIME_AM[1] : tempTime + " " + TIME_PM[1]) :
                        (am ? TIME_AM[2] + " " + tempTime : TIME_PM[2] + " " + tempTime));
    }

    public void autoPlay(View view) {
        if (currentlyPlayingVideo == -1) {
            if (type == 0) {
                playVideo(0, view);
            } else {
                playAudio(0, view);
            }
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.pBar = progressBar;
    }

    public ProgressBar getProgressBar() {
        return this.pBar;
    }

    /**
     * Below API 14 only a toast is shown; otherwise audioFragment and view must be non-null.
     */
    private void playAudio(int position, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            pBar.setVisibility(View.VISIBLE);
            String url = vodDetails.get(position).getUrl();
            audioFragment.playAudio(url);
            view.setBackgroundColor(context.getResources().getColor(R.color.selected_video_color));
            currentlyPlayingVideo = position;
            pBar.setVisibility(View.GONE);
        } else {
            Toast.makeText(context, "Your device is not supported to play this audio.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only a VideoOnDemandDetailActivity context is searched; any other context leaves player and
     * both fragments null.
     */
    @SuppressWarnings("unchecked")
    private void accessFragmentsForResources() {
        if (context instanceof VideoOnDemandDetailActivity) {
            // The fragment list is cast to ArrayList, so this depends on the support library
            // returning that type.
            ArrayList<Fragment> fragmentList = (ArrayList<Fragment>) ((VideoOnDemandDetailActivity) context).getSupportFragmentManager().getFragments();
            for (Fragment frag : fragmentList) {
                if (frag instanceof VideoFragment && type == 0) {
                    this.player = ((VideoFragment)frag).getVideoView();
                    this.videoFragment = (VideoFragment) frag;
                } else if (frag instanceof AudioFragment && type == 1) {
                    this.audioFragment = (AudioFragment) frag;
                }
            }
        }
    }

    private void showPopupMenu(final int position, View view) {
        // Set before the popup shows so the next row tap does not also start playback.
        allowClick = false;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_layout, null);

        TextViewPlus tvDownload = (TextViewPlus) popupView.findViewById(R.id.tv_download);
        TextViewPlus tvShare = (TextViewPlus) popupView.findViewById(R.id.tv_share);

        // The popup is a third of the screen width, from the SDK helper.
        int width = lk.bhasha.sdk.util.AppHandler.getWidth(context)/3;

        final PopupWindow popupWindow = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT);

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // When the permission is missing, the position is saved and the request goes
                // through videoFragment, so that fragment receives the result.
                int permissionCheck = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if ( permissionCheck == PackageManager.PERMISSION_GRANTED ) {
                    downloadVideo(position);
                } else {
                    downloadItemPos = position;
                    videoFragment.requestPermissions( new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_DOWNLOAD_VIDEO);
                }
                allowClick = true;
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLink(vodDetails.get(position));
                popupWindow.dismiss();
                allowClick = true;
            }
        });

        // Languages 0 and 2 go through the rendering engine while English is set as is.
        if ( index == 0 || index == 2 ) {
            tvDownload.setText(sett.getSettString(DOWNLOAD[index]));
            tvShare.setText(sett.getSettString(SHARE[index]));
        } else {
            tvDownload.setText(DOWNLOAD[index]);
            tvShare.setText(SHARE[index]);
        }

        if (Build.VERSION.SDK_INT >= 21) {
            popupWindow.setElevation(5.0f);
        }

        popupWindow.setOutsideTouchable(true);

        // setOverlapAnchor exists only from API 23, so the NoSuchMethodError is caught and the
        // popup still shows on older devices.
        try {
            popupWindow.setOverlapAnchor(true);
        } catch (NoSuchMethodError e) {
            e.printStackTrace();
        }

        popupWindow.showAsDropDown(view);
    }

    /**
     * Shared text is the localized prefix, date and time range, then the share_url format filled
     * with that text and the download URL, then "&c=" and a hash of URL, text and a fixed suffix.
     * Any exception is printed and swallowed, so sharing fails without a message.
     */
    private void shareLink(VODDetail vodDetail) {
        try {
            String[] PARLIAMENT_LIVE = {"පාර්ලිමේන්තුව සජීවීව  ", "Parliament Live  ", "பாராளுமன்ற நடப்பு  "};
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            int lang = AppHandler.getSelelctedLanguageConstant(context);
            StringBuilder builder = new StringBuilder();
            builder.append(PARLIAMENT_LIVE[lang]);
            builder.append(vodDetail.getDate());
            builder.append(" ");
            builder.append(getVideoTimeRange(vodDetail));
            // Taken before the trailing spaces so the same string feeds both the formatted link
            // and the hash input.
            String date = builder.toString();
            builder.append("  ");

            String videoUrl = getVideoUrlToDownload(vodDetail.getUrl());

            builder.append(String.format(context.getString(R.string.share_url), date, videoUrl).replace(" ", ":"));
            // Spaces become colons here as in the formatted link, so the hash covers the same text
            // that appears in the URL.
            String beforeMd5 = (videoUrl + date + "SHARE_SALT_PLACEHOLDER").replace(" ", ":");
            String md5Str = md5(beforeMd5);
            Log.d(VodRowAdapter.class.getSimpleName(), "Share After MD5 : " + md5Str);
            Log.d(VodRowAdapter.class.getSimpleName(), "Share Before Append: " + builder.toString());
            builder.append(md5Str);
            intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
            context.startActivity(Intent.createChooser(intent, "Share via"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An argument of -1 means the position saved while waiting for permission. For a clip at
     * position 2 with date D the file is "vod_D_part3.mp4".
     */
    public void downloadVideo(int position) {
        if ( position == -1 ) {
            position = downloadItemPos;
        }
        VODDetail vodDetail = vodDetails.get(position);
        if ( AppHandler.hasInternetConnection(context)) {
            String url = vodDetail.getUrl();
            url = getVideoUrlToDownload(url);
            String fileName = "vod_" + vodDetail.getDate() + "_part" + (position + 1) + ".mp4";
            new DownloadVideoAsync(context).execute(new String[]{url, fileName});
        } else {
            Toast.makeText(context, context.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
        }
        downloadItemPos = -1;
    }

    /**
     * Rebuilds the link on a fixed base, keeping the path segments after the first "en", "si" or
     * "ta" segment up to and including the first one containing ".mp4". For "a/b/en/x/clip.mp4/y"
     * the result is base + "x/clip.mp4"; with no language segment only the base is returned.
     */
    private String getVideoUrlToDownload(String link) {
        String[] arr = link.split("/");
        StringBuilder builder = new StringBuilder("http://stream.media.example:81/");
        boolean startAppend = false;
        for (String segment : arr) {
            if (startAppend) {
                builder.append(segment);
                if (segment.contains(".mp4")) {
                    break;
                }
                builder.append("/");
            }
            if (segment.equals("en") || segment.equals("si") || segment.equals("ta")) {
                startAppend = true;
            }
        }
        return builder.toString();
    }

    public int getCurrentlyPlayingVideo() {
        return currentlyPlayingVideo;
    }

    /**
     * Returns "&c=" followed by 32 lowercase hex digits, or an empty string if MD5 is unavailable;
     * the bytes use the platform default charset.
     */
    private static String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values, so byte 0x0A becomes "0a" rather than "a", keeping
                // every byte two characters.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return "&c=" + hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Holds the three child views that setDataToViews fills, so each bind skips the view lookups.
     */
    public static class VideoOnDemandDetailViewHolder extends RecyclerView.ViewHolder {

        private Button btnMore;
        private RelativeLayout parentLayout;
        private TextViewPlus txtVODDay;

        public VideoOnDemandDetailViewHolder(View itemView) {
            super(itemView);
            parentLayout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            txtVODDay = (TextViewPlus) itemView.findViewById(R.id.txt_day);
            btnMore = (Button) itemView.findViewById(R.id.btn_extra_details);
        }
    }
}
