package lk.bhasha.sdk.util;

import android.content.Context;

import java.util.Map;

/**
 * Reports push notification clicks to the support server.
 */
public class BhashaNotificationManager {

    /**
     * Tells the support server, off the UI thread, that the notification pushId was opened.
     */
    public void sendClickAcknowledgementToServer(Context context, int pushId) {
        Map<String, String> fields = AppHandler.appFields(context);
        fields.put("push_id", String.valueOf(pushId));
        AppHandler.postForm(AppHandler.SUPPORT_CLICK_URL, fields);
    }
}
