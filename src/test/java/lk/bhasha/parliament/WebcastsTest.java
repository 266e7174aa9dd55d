/*
 * Tests the video-on-demand screens against the replacement server. The days list first shows 20
 * rows and gains one more when scrolled to its end, and a tap opens the detail screen with the
 * row's date and description as extras. The second test finds a day through the date picker, plays
 * a video and an audio clip, downloads the video under Parliament/ on external storage and checks
 * the share text. The third test cancels a download before it runs and checks that no bytes are
 * written. Data arrives asynchronously, so each list is awaited and then laid out with layout()
 * before rows are read through their view holders.
 */
package lk.bhasha.parliament;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.devbrackets.android.exomedia.ui.widget.EMVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import lk.bhasha.parliament.activities.VideoOnDemandActivity;
import lk.bhasha.parliament.activities.VideoOnDemandDetailActivity;
import lk.bhasha.parliament.utill.DownloadVideoAsync;

/** Webcasts: the days with their next page, a day's clips, playing, downloading and sharing them. */
public class WebcastsTest extends AppTestBase {

    /** The newest day of the server's data ({M-1}-12). */
    private static final LocalDate DAY = LocalDate.now().minusMonths(1).withDayOfMonth(12);

    @Test
    public void daysListPagesOnAndATapOpensThatDay() {
        setLanguage("2");
        // Deletes any vod_days file left in the app's private files by an earlier run, so the list
        // starts without it.
        context.deleteFile("vod_days");
        VideoOnDemandActivity activity = Robolectric.buildActivity(VideoOnDemandActivity.class).setup().get();
        final RecyclerView days = activity.findViewById(R.id.ondemanddate_list);
        // The count is compared exactly, so this wait only passes if the first page holds 20 days.
        await("the first page of days", () -> days.getAdapter().getItemCount() == 20);
        layout(days, 1200);
        // Row 0 must be DAY, the newest day, shown as "Parliament sitting " followed by its
        // yyyy-MM-dd date.
        assertEquals("Parliament sitting " + DAY, texts(days.findViewHolderForAdapterPosition(0).itemView).trim());

        // The adapter was built before the days came; the tap still sends the row's date
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoOnDemandDetailActivity.class.getName(), open.getComponent().getClassName());
        // A row tap sends the date in ISO form (yyyy-MM-dd), unlike the date search below, which
        // sends day first.
        assertEquals(DAY.toString(), open.getStringExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DATE));
        assertEquals("Parliament sitting " + DAY, open.getStringExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DESC));

        // Scrolling far past the end is what asks for the next page; the server's second page adds
        // one day, giving 21 rows.
        days.scrollBy(0, 100000);
        await("the next page of days", () -> days.getAdapter().getItemCount() == 21);
        layout(days, 1200);
        // Row 20 is the 21st row, the day from the second page. Scrolling to it and laying out
        // again creates its view, so texts can find the January 17 date of the previous year.
        days.scrollToPosition(20);
        layout(days, 1200);
        assertTrue(texts(days).contains("Parliament sitting " + (LocalDate.now().getYear() - 1) + "-01-17"));
    }

    @Test
    public void aSearchedDayPlaysDownloadsAndSharesItsClips() throws Exception {
        setLanguage("2");
        // Storage permissions are granted up front so the download step further down can write to
        // external storage without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final VideoOnDemandActivity days = Robolectric.buildActivity(VideoOnDemandActivity.class).setup().get();
        final RecyclerView list = days.findViewById(R.id.ondemanddate_list);
        await("the days", () -> list.getAdapter().getItemCount() > 0);

        // the date search: the search item opens the date picker, the picked date opens that day
        Toolbar toolbar = days.findViewById(R.id.toolbar);
        MenuItem search = toolbar.getMenu().findItem(R.id.menu_search);
        // Expanding the search action is what opens the date picker, which is then fetched as the
        // latest dialog shown.
        MenuItemCompat.expandActionView(search);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, hence getMonthValue() - 1; for a DAY in March, the
        // picker receives 2.
        picker.updateDate(DAY.getYear(), DAY.getMonthValue() - 1, DAY.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the picked day to open", () -> shadowOf(days).peekNextStartedActivity() != null);
        // The search path sends the date as dd-MM-yyyy, so a DAY on the 12th gives a string that
        // starts with "12-".
        assertEquals(DAY.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")),
                shadowOf(days).peekNextStartedActivity().getStringExtra(VideoOnDemandDetailActivity.EXTRA_KEY_DATE));
        VideoOnDemandDetailActivity detail = next(days);

        final RecyclerView videos = detail.findViewById(R.id.ondemanddetail_list);
        // The adapter can still be null until the day's data arrives, so the wait checks for null
        // before it counts the two clips.
        await("the day's videos", () -> videos.getAdapter() != null && videos.getAdapter().getItemCount() == 2);
        layout(videos, 1200);
        String base = server.base();
        VideoView player = detail.findViewById(R.id.videoPlayer);
        // The player starts on the first clip without a tap, at its vod/en path; tapping row 1
        // below switches it to the vod/si path.
        assertEquals(base + "/files/vod/en/files/clip.mp4", shadowOf(player).getVideoURIString());
        assertEquals("09.30 a.m. - 10.30 a.m.", ((TextView) videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txt_day)).getText().toString());
        videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent_layout).performClick();
        assertEquals(base + "/files/vod/si/files/clip.mp4", shadowOf(player).getVideoURIString());

        // audio: the second tab's clips play in the audio player
        String audioUrl = base + "/files/clip.wav";
        // Robolectric's MediaPlayer can only prepare a data source that has media info registered
        // for it; here the WAV gets 1000 ms of duration and a preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.parse(audioUrl)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((ViewPager) detail.findViewById(R.id.vod_view_pager)).setCurrentItem(1);
        final RecyclerView audios = detail.findViewById(R.id.audioList);
        await("the day's audio", () -> audios.getAdapter() != null && audios.getAdapter().getItemCount() == 2);
        layout(audios, 1200);
        audios.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.parent_layout).performClick();
        final EMVideoView audioPlayer = detail.findViewById(R.id.video_play_activity_video_view);
        // isPlaying turns true only after the player has prepared the source and started it, so
        // this waits for both steps.
        await("the audio to play", audioPlayer::isPlaying);

        // download: the video's file is saved under Parliament/ on the external storage
        popupOf(videos, 0).getContentView().findViewById(R.id.tv_download).performClick();
        String date = DAY.toString();
        // The expected name is "vod_", then the ISO date of DAY, then "_part1.mp4", which is the
        // file name for row 0's clip.
        final File saved = new File(Environment.getExternalStorageDirectory(), "Parliament/vod_" + date + "_part1.mp4");
        await("the saved video", () -> "Video saved successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must equal the server's clip file in the project directory, so a partial
        // or altered copy fails here.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/clip.mp4")), Files.readAllBytes(saved.toPath()));

        // share: the chooser gets the day, the time and the link
        popupOf(videos, 0).getContentView().findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text has two spaces after "Live" and two more after the time range; both are part of
        // the expected prefix.
        assertTrue(text, text.startsWith("Parliament Live  " + date + " 09.30 a.m. - 10.30 a.m.  "));
        assertTrue(text, text.contains("https://www.parliament.example/webcast/share?date=Parliament:Live::" + date
                + ":09.30:a.m.:-:10.30:a.m.&video=http://stream.media.example:81/files/clip.mp4&c="));
        // The text must end with a c parameter of exactly 32 lowercase hex digits, and (?s) lets
        // .* match across line breaks in the text.
        assertTrue(text, text.matches("(?s).*&video=[^&]*&c=[0-9a-f]{32}"));
    }

    private static PopupWindow popupOf(RecyclerView rows, int position) {
        // Opening the row's extra-details menu shows a popup, which is then fetched as the latest
        // popup window the application has recorded.
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_extra_details).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static void layout(View view, int height) {
        // Measures at an exact 1080 px width and the given height, then lays out at the same size,
        // so the RecyclerView creates views for the rows that fit in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    @Test
    public void aCancelledVideoDownloadStopsCopying() {
        setLanguage("2");
        // The anonymous subclass exposes doInBackground through copy, so the copy runs on the test
        // thread and does not go through execute.
        var task = new DownloadVideoAsync(context) {
            void copy(String... params) {
                doInBackground(params);
            }
        };
        // Cancelling before the copy starts leaves the task cancelled for the whole run. A length
        // of 0 also holds if the file was never created, because File.length returns 0 for a
        // missing file.
        task.cancel(true);
        task.copy(server.base() + "/files/clip.mp4", "cancelled.mp4");
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Parliament/cancelled.mp4").length());
    }
}
