/*
 * Sends name/value pairs as a URL-encoded POST body and reads the whole reply as UTF-8 text. The
 * server address comes from AppConfig.serverUrl, and every failure returns null instead of
 * throwing, so callers only check for null. The call blocks on the network.
 */
package lk.bhasha.parliament.utill;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import lk.bhasha.parliament.configs.AppConfig;

/**
 * Posts a form to the server and returns the response body. Call it from worker threads only.
 */
public class DownloadData {

    /**
     * Used both to encode the form and to decode the reply, so both sides are treated as UTF-8.
     */
    private static final String CHARSET = "UTF-8";

    /**
     * Posts the pairs as a UTF-8 form to the url (mapped by AppConfig.serverUrl) and returns the
     * response body, or null on any failure, including a status outside 2xx.
     */
    public static String downloadData(String url, List<NameValuePair> params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder form = new StringBuilder();
            if (params != null) {
                for (NameValuePair pair : params) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // Each name and value is percent-encoded, and a null value becomes empty; for
                    // example, pairs (lang, eng) and (page, null) give lang=eng&page=.
                    form.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=')
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), CHARSET));
                }
            }
            byte[] body = form.toString().getBytes(CHARSET);

            connection = (HttpURLConnection) new URL(AppConfig.serverUrl(url)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            // The byte count is known from the encoded body, so it is sent without chunking;
            // writing a different number of bytes fails.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream output = connection.getOutputStream();
            output.write(body);
            output.close();

            // Any status outside 200 to 299 ends with null, so an error page is never returned as
            // data.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            InputStream input = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = input.read(buffer)) != -1) {
                result.write(buffer, 0, count);
            }
            input.close();
            return result.toString(CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and on failure alike, after the body has been read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
