/*
 * Downloads one file from a server path into a "Parliament" folder on external storage, showing a
 * cancellable horizontal progress dialog with localized text. doInBackground streams the body in
 * chunks and publishes a percentage, which onProgressUpdate passes to the dialog. onPostExecute
 * dismisses the dialog and shows a success or failure toast. Cancelling from the dialog deletes
 * the partly written file, and the task then ends in onCancelled, so no toast appears.
 */
package lk.bhasha.parliament.utill;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import lk.bhasha.parliament.R;
import lk.bhasha.sdk.SettRenderingEngine;
import lk.bhasha.sdk.SettUtil;

/**
 * AsyncTask to download videos.
 *
 */
public class DownloadVideoAsync extends AsyncTask<String, String, Void> {

    /**
     * Both arrays are indexed by the selected language constant, so each needs an entry for every
     * index that constant can take.
     */
    private static final String[] DOWNLOAD_TEXT = {"බාගත වෙමින් පවතී", "Downloading", "பதிவிறக்குகிறது"};
    private static final String[] CANCEL_TEXT = {"අවලංගු කරන්න", "Cancel", "இரத்துச் செய்"};

    // Directory name.
    private final static String DIR_NAME = "/Parliament/";

    //max progress count.
    private final static int maxProgress = 100;

    // buffer size
    private static final int bufferSize = 8192;

    // Byte array size
    private static final int byteArraySize = 1024;

    // Context.
    private Context mContext;

    // download progress dialog
    private ProgressDialog pDialog;

    // do the task successfully or not.
    private boolean success = true;

    // download file path;
    private String filePath;

    /**
     * Language index, read once at construction and used to pick the dialog strings.
     */
    private int index;

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public DownloadVideoAsync(Context context) {
        mContext = context;
        index = AppHandler.getSelelctedLanguageConstant(mContext);
    }

    /**
     * Before starting background thread show Progress Dialog.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage(new SettRenderingEngine(mContext).getSettString(DOWNLOAD_TEXT[index]));
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(true);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is reported as a percentage from 0 to this maximum.
        pDialog.setMax(maxProgress);
        pDialog.setCanceledOnTouchOutside(false);
        // The "Cancel" label here is only a placeholder; onShow replaces it with the localized
        // text in the custom font.
        pDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // filePath stays null until the worker has chosen the output path, so an early
                // cancel has nothing to delete.
                if (filePath != null) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // cancel(true) interrupts the worker, and the read loop also stops at its next
                // isCancelled check.
                cancel(true);
                dialog.dismiss();
            }
        });

        pDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                TextView tvMsg = (TextView) pDialog.findViewById(android.R.id.message);
                Typeface typeface = SettUtil.getCustomFont(mContext);
                tvMsg.setTypeface(typeface);

                // button2 is the framework id of the negative button set above.
                Button btnNegative = (Button) pDialog.findViewById(android.R.id.button2);
                btnNegative.setTypeface(typeface);
                btnNegative.setText(new SettRenderingEngine(mContext).getSettString(CANCEL_TEXT[index]));
                btnNegative.setTextColor(ContextCompat.getColor(mContext, R.color.text_black));
            }
        });

        pDialog.show();
    }

    /**
     * Downloading file in background thread.
     */
    @Override
    protected Void doInBackground(String... params) {
        int count;
        try {
            // params[0] is a server path resolved through AppConfig.serverUrl, and params[1] is
            // the file name to save under.
            URL url = new URL(lk.bhasha.parliament.configs.AppConfig.serverUrl(params[0]));
            String fileName = params[1];
            URLConnection connection = url.openConnection();
            connection.connect();

            // Get file length
            double lengthOfFile = connection.getContentLength();
            // A reported length of 0 marks failure without creating any file.
            if (lengthOfFile != 0) {
                // Download the file
                InputStream input = new BufferedInputStream(url.openStream(), bufferSize);

                // Output stream
                String DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + DIR_NAME;
                filePath = DIR_PATH + fileName;

                File dir = new File(DIR_PATH);

                if (!dir.exists()) {
                    dir.mkdir();
                }

                File file = new File(filePath);

                // An existing file with the same name is deleted and written again.
                if (file.exists()) {
                    file.delete();
                }

                OutputStream output = new FileOutputStream(file);

                byte data[] = new byte[byteArraySize];

                double total = 0;
                // isCancelled is checked before each read, so a cancel stops writing within one
                // 1024-byte chunk.
                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    // For example, 500000 of 2000000 bytes read gives (int)(0.25 * 100) = 25.
                    int progress = (int) (total / lengthOfFile * maxProgress);
                    // publishing the progress....
                    publishProgress(String.valueOf(progress));
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } else {
                success = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any I/O error leaves success false, which makes onPostExecute show the failure
            // toast.
            success = false;
        }
        return null;
    }

    /**
     * Setting the percentage to progress dialog.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (pDialog != null) {
            // The value travels through publishProgress as a String and is parsed back here.
            pDialog.setProgress(Integer.parseInt(values[0]));
        }
    }

    /**
     * After completing background task dismiss the progress dialog.
     */
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (pDialog != null) {
            pDialog.dismiss();
        }
        if (success) {
            Toast.makeText(mContext, "Video saved successfully.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(mContext, "Could not download the video.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // A cancelled task skips onPostExecute. Dropping the reference here makes later progress
        // updates skip the dialog.
        pDialog = null;
    }
}
