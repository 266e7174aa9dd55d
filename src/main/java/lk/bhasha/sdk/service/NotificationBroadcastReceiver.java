package lk.bhasha.sdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import lk.bhasha.sdk.SupportActivity;
import lk.bhasha.sdk.util.AppHandler;

/**
 * Receives replies of the support team (intent extra "message") and hands them to
 * SupportActivity.chatHandler, which shows and saves them. When no chat screen has been opened
 * yet, the reply is saved to the history so it shows on the next visit. The user's own inline
 * reply ("reply_action", RemoteInput "reply_message") goes to SupportActivity, not here.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("message");
        if (text == null) {
            return;
        }
        if (SupportActivity.chatHandler != null) {
            Message message = Message.obtain();
            message.obj = text;
            message.arg1 = SupportActivity.SUPPORT_USER;
            SupportActivity.chatHandler.sendMessage(message);
        } else {
            AppHandler.saveChat(context, AppHandler.createChatObject(context, text, SupportActivity.SUPPORT_USER));
        }
    }
}
