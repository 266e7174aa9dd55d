/*
 * Fetches one page of on-demand video or audio entries for a single date and hands them to an
 * IAsyncResponse. onPreExecute parses the caller's date string. doInBackground sends language,
 * paging, date and media type to the server and maps the JSON "data" array to VODDetail objects.
 * onPostExecute wraps the list in a Message. The context must be an Activity, and setAsyncResponse
 * must be called before the task finishes.
 */
package lk.bhasha.parliament.utill;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lk.bhasha.parliament.model.DownloadParam;
import lk.bhasha.parliament.model.VODDetail;
import lk.bhasha.sdk.SettRenderingEngine;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DownloadVODDetail extends AsyncTask<DownloadParam, Void, List<VODDetail>> {

    /**
     * Serves both the language lookup and, cast to Activity, the UI thread that rewrites the
     * dates.
     */
    private Context mContext;
    private String strDate;
    /**
     * Parsed form of strDate. It stays null when parsing fails, and doInBackground then skips the
     * request.
     */
    private Date date;
    private IAsyncResponse asyncResponse;
    /**
     * 0 requests video; any other value requests audio.
     */
    private int type;
    private SettRenderingEngine sett;

    public DownloadVODDetail(Context context, String date, int type) {
        this.mContext = context;
        this.strDate = date;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        SimpleDateFormat sdf;
        // For English, a string that AppHandler.hasValidDateFormat rejects is read as
        // day-month-year. Every other case is read as year-month-day.
        if (AppHandler.getSelelctedLanguage(mContext).equals("eng") && !AppHandler.hasValidDateFormat(strDate)) {
            sdf = new SimpleDateFormat("dd-MM-yyyy");
        } else {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }
        try {
            date = sdf.parse(strDate);
        } catch (ParseException e) {
            // Only the trace is printed, and date keeps its null value.
            e.printStackTrace();
        }
    }

    @Override
    protected List<VODDetail> doInBackground(DownloadParam... params) {
        List<VODDetail> vodDetails;
        String language = params[0].getLanguage();
        String page = String.valueOf(params[0].getPage());
        String lenght = String.valueOf(params[0].getLenght());
        String strUrl = params[0].getUrl();

        List<NameValuePair> nameValuePairs = new ArrayList<>();
        nameValuePairs.add(new BasicNameValuePair("lang", language));
        nameValuePairs.add(new BasicNameValuePair("page", page));
        nameValuePairs.add(new BasicNameValuePair("length", lenght));
        // An unparsable date gives an empty list with no network call, unlike the null returned
        // when the response cannot be read.
        if (date == null) return new ArrayList<>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The server always receives yyyy-MM-dd, whatever format the caller supplied.
        nameValuePairs.add(new BasicNameValuePair("date", df.format(date)));
        if (type == 0) {
            nameValuePairs.add(new BasicNameValuePair("ondemand_type", "video"));
        } else {
            nameValuePairs.add(new BasicNameValuePair("ondemand_type", "audio"));
        }

        String serverResponse = DownloadData.downloadData(strUrl, nameValuePairs);

        // The TypeToken keeps the generic element type so that Gson builds VODDetail items rather
        // than maps.
        final Type listType = new TypeToken<List<VODDetail>>() {
        }.getType();

        JsonParser jsonParser = new JsonParser();
        try {
            JsonObject jsonObject = jsonParser.parse(serverResponse).getAsJsonObject();
            JsonArray dataArray = jsonObject.get("data").getAsJsonArray();
            GsonBuilder gsonBuilder = new GsonBuilder();
            vodDetails = gsonBuilder.create().fromJson(dataArray, listType);

            final List<VODDetail> finalVodDetails = vodDetails;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sett = new SettRenderingEngine(mContext);
                    for (int i = 0; i < finalVodDetails.size(); i++) {
                        finalVodDetails.get(i).setDate(sett.getSettString(finalVodDetails.get(i).getDate()));
                    }
                }
            });


        } catch (Exception ex) {
            // Any failure here, such as a null or non-JSON response, a missing "data" array or a
            // context that is not an Activity, makes the result null.
            vodDetails = null;
            ex.printStackTrace();
        }
        return vodDetails;
    }

    @Override
    protected void onPostExecute(List<VODDetail> vodDetails) {
        super.onPostExecute(vodDetails);
        Message msg = new Message();
        // The listener finds the list in msg.obj; it is null when the response could not be read.
        msg.obj = vodDetails;
        asyncResponse.onProcessFinished(msg);
    }

    public void setAsyncResponse(IAsyncResponse asyncResponse) {
        this.asyncResponse = asyncResponse;
    }
}
