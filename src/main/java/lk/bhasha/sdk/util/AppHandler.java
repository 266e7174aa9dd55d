package lk.bhasha.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lk.bhasha.parliament.utill.DownloadData;
import lk.bhasha.sdk.SettUtil;
import lk.bhasha.sdk.model.SupportChat;

/**
 * Static helpers of the SDK: the support chat history, messages to the support server, and
 * resource and font lookups.
 */
public class AppHandler {

    private static final String TAG = AppHandler.class.getSimpleName();

    static final String SUPPORT_MESSAGE_URL = "https://support.bhasha.example/api/support/message";
    static final String SUPPORT_CLICK_URL = "https://support.bhasha.example/api/support/click";

    private static final String CHAT_FILE = "bhasha_support_chats";
    private static final String PREFS = "bhasha_sdk";
    private static final String PREF_IID = "iid";

    /**
     * @return the saved chats, oldest first; an empty list when there are none
     */
    @SuppressWarnings("unchecked")
    public static List<SupportChat> readChatHistory(Context context) {
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(context.openFileInput(CHAT_FILE));
            return (List<SupportChat>) in.readObject();
        } catch (Exception e) {
            return new ArrayList<>();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static SupportChat createChatObject(Context context, String message, int user) {
        return new SupportChat(user, message, System.currentTimeMillis());
    }

    /**
     * Appends the chat to the saved history.
     */
    public static synchronized void saveChat(Context context, SupportChat chat) {
        List<SupportChat> chats = readChatHistory(context);
        chats.add(chat);
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(context.openFileOutput(CHAT_FILE, Context.MODE_PRIVATE));
            out.writeObject(new ArrayList<>(chats));
        } catch (Exception e) {
            Log.e(TAG, "saveChat: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Typeface getBoldFont(Context context) {
        return Typeface.create(SettUtil.getCustomFont(context), Typeface.BOLD);
    }

    /**
     * @return the app's string resource of that name
     */
    public static String getResourceString(Context context, String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /**
     * @return the app's colour resource of that name
     */
    public static int getResourceColor(Context context, String name) {
        return ContextCompat.getColor(context, context.getResources().getIdentifier(name, "color", context.getPackageName()));
    }

    public static Drawable getDrawable(Context context, int resourceId) {
        return ContextCompat.getDrawable(context, resourceId);
    }

    public static CharSequence getBoldString(String text) {
        return Html.fromHtml("<b>" + text + "</b>");
    }

    /**
     * @return the screen width in pixels
     */
    public static int getWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * Sends a message to the support server off the UI thread.
     */
    public static void sendNewMessage(Context context, String message) {
        postForm(SUPPORT_MESSAGE_URL, messageFields(context, message));
    }

    /**
     * Sends a reply to the push notification pushId to the support server off the UI thread.
     */
    public static void sendNewMessage(Context context, String message, int pushId) {
        Map<String, String> fields = messageFields(context, message);
        fields.put("push_id", String.valueOf(pushId));
        postForm(SUPPORT_MESSAGE_URL, fields);
    }

    private static Map<String, String> messageFields(Context context, String message) {
        Map<String, String> fields = appFields(context);
        fields.put("iid", getInstallId(context));
        fields.put("feedback", message);
        return fields;
    }

    /**
     * @return app (package name) and did (the device's ANDROID_ID)
     */
    static Map<String, String> appFields(Context context) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("app", context.getPackageName());
        fields.put("did", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        return fields;
    }

    /**
     * @return an id made once per install and kept in the SDK's preferences
     */
    private static synchronized String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String iid = prefs.getString(PREF_IID, null);
        if (iid == null) {
            iid = UUID.randomUUID().toString();
            prefs.edit().putString(PREF_IID, iid).apply();
        }
        return iid;
    }

    /**
     * Posts the fields as a UTF-8 form to the url (DownloadData, through AppConfig.serverUrl) on a
     * new thread.
     */
    static void postForm(final String url, final Map<String, String> fields) {
        final List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            pairs.add(new BasicNameValuePair(field.getKey(), field.getValue()));
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String reply = DownloadData.downloadData(url, pairs);
                Log.d(TAG, "Support server " + url + ": " + (reply != null ? "sent" : "failed"));
            }
        }).start();
    }
}
