/*
 * Support chat screen that shows the stored conversation in a RecyclerView and adds new entries
 * through the static chatHandler. Each message added on this screen, whether the greeting, the
 * user's own text or the automatic wait notice, goes through chatHandler. The handler turns it
 * into a SupportChat, appends it to the in-memory list, saves it with AppHandler, refreshes the
 * adapter and scrolls to the end. Typed text is sent to the server first, and if the last message
 * still has that text five seconds later, a wait notice follows. A reply_action launch forwards
 * the text from a notification's inline reply.
 */
package lk.bhasha.sdk;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.RemoteInput;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import lk.bhasha.sdk.model.SupportChat;
import lk.bhasha.sdk.service.NotificationBroadcastReceiver;
import lk.bhasha.sdk.util.AppHandler;
import lk.bhasha.sdk.util.TimeFormatter;
import lk.bhasha.sdk.views.EditTextPlus;
import lk.bhasha.sdk.views.TextViewPlus;

public class SupportActivity extends AppCompatActivity {
    /**
     * These values go in Message.arg1 and are stored as the chat's user; they match ChatAdapter's
     * view types 0 and 1.
     */
    public static final int SUPPORT_USER = 0;
    public static final int APP_USER = 1;
    /**
     * The list that ChatAdapter renders directly; chatHandler appends to it on the main thread.
     */
    private List<SupportChat> chats;
    private ChatAdapter chatAdapter;
    /**
     * Static, so code outside this activity can post into the chat. Each onCreate replaces it with
     * a handler bound to the newest instance.
     */
    public static Handler chatHandler;
    private RecyclerView recycler_messages;
    private SettRenderingEngine settRenderingEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supprt);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        settRenderingEngine = new SettRenderingEngine(this);

        // Loaded before the handler and adapter are created. It must not be null, because the
        // empty-history check below calls size on it.
        chats = AppHandler.readChatHistory(SupportActivity.this);

        // Created on the main thread without a Looper argument, so its messages are handled on the
        // main thread after the current work finishes.
        chatHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                SupportChat chat = AppHandler.createChatObject(SupportActivity.this, (String) msg.obj, msg.arg1);

                // Reloads the history if readChatHistory had returned null.
                if (chats == null) {
                    chats = AppHandler.readChatHistory(SupportActivity.this);
                }

                chats.add(chat);
                // Each message is saved as it arrives, so the next onCreate reads it back.
                AppHandler.saveChat(SupportActivity.this, chat);

                if (chatAdapter != null) {
                    chatAdapter.notifyDataSetChanged();
                }

                if (recycler_messages != null) {
                    recycler_messages.scrollToPosition(chats.size() - 1);
                }

                // Returning false lets the Handler's own handleMessage run afterwards as well.
                return false;
            }
        });

        final EditTextPlus edt_message = (EditTextPlus) findViewById(R.id.edt_support_message);
        edt_message.getTextView().setTypeface(AppHandler.getBoldFont(SupportActivity.this));
        edt_message.setTypeface(AppHandler.getBoldFont(SupportActivity.this));

        recycler_messages = (RecyclerView) findViewById(R.id.recycler_messages);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SupportActivity.this);
        recycler_messages.setLayoutManager(layoutManager);
        // Stacking from the end keeps the newest messages at the bottom, even when the list is
        // shorter than the screen.
        layoutManager.setStackFromEnd(true);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        chatAdapter = new ChatAdapter();
        recycler_messages.setAdapter(chatAdapter);

        // The greeting is only added for an empty history. It is saved like any other message, so
        // it appears only once.
        if (chats.size() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addFirstMessage();
                }
            }, 1000);

        }

        edt_message.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Empty text is ignored. Returning true consumes the send action.
                if (actionId == EditorInfo.IME_ACTION_SEND && !v.getText().toString().equals("")) {
                    sendNewMessage(v.getText().toString());
                    v.setText("");
                    // The echoed message is queued on chatHandler and not yet in the list, so this
                    // scroll uses the old size; the handler scrolls again after appending.
                    recycler_messages.scrollToPosition(chats.size() - 1);

                    return true;
                }

                return false;
            }
        });

        findViewById(R.id.img_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!edt_message.getText().toString().equals("")) {
                    sendNewMessage(edt_message.getText().toString());
                    recycler_messages.scrollToPosition(chats.size() - 1);
                    edt_message.setText("");
                }
            }
        });

        // get text message data from the intent
        // check for quick reply action
        if ("reply_action".equals(getIntent().getAction())) {
            // The reply is forwarded with the notification's push id, which is 0 when the extra is
            // missing. On this path it is sent straight to the server and is not added to the chat
            // list.
            CharSequence message = getReplyMessage(getIntent());
            if (message != null) {
                Log.d(NotificationBroadcastReceiver.class.getSimpleName(), "Support Message sending : " + message);

                AppHandler.sendNewMessage(this, message.toString(), getIntent().getIntExtra("notification_push_id", 0));
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Queues the greeting as a support message and plays a notification sound. The player releases
     * itself when playback completes.
     */
    private void addFirstMessage() {
        Message message = new Message();
        // %s is filled with the app_name string resource, looked up by name.
        message.obj = String.format(Locale.getDefault(), "Ayubowan! Let us know if you have any issues, concerns or feedback on %s App. We\u2019re happy to provide you technical support in person via this App Support", AppHandler.getResourceString(SupportActivity.this, "app_name"));
        message.arg1 = SUPPORT_USER;
        chatHandler.sendMessage(message);

        MediaPlayer mediaPlayer = MediaPlayer.create(SupportActivity.this, R.raw.sound_notification_active);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }

    /**
     * The automatic reply goes through the handler like any other message, so it is also saved to
     * history.
     */
    private void addWaitMessage() {
        Message message = new Message();
        message.obj = "Thanks for your message! We will get back to you soon.";
        message.arg1 = SUPPORT_USER;
        chatHandler.sendMessage(message);
    }

    /**
     * Returns the inline reply text stored under "reply_message", or null when the intent carries
     * no remote input results.
     */
    private CharSequence getReplyMessage(Intent intent) {
        Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
        if (remoteInput != null) {
            return remoteInput.getCharSequence("reply_message");
        }
        return null;
    }

    /**
     * Does nothing but show a toast when offline. When online, it sends the text to the server and
     * echoes it as an APP_USER message. After 5000 ms it adds the wait notice only if the last
     * message in the list still has the same text, meaning no other message was appended in the
     * meantime.
     */
    private void sendNewMessage(final String message) {
        if (AppHandler.isConnected(SupportActivity.this)) {
            AppHandler.sendNewMessage(SupportActivity.this, message);

            Message chatMessage = new Message();
            chatMessage.arg1 = APP_USER;
            chatMessage.obj = message;
            chatHandler.sendMessage(chatMessage);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (chats.get(chats.size() - 1).getMessage().equals(message)) {
                        addWaitMessage();
                    }
                }
            }, 5000);
        } else {
            Toast.makeText(SupportActivity.this, "No Internet Connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the activity's chats list directly, so the notifyDataSetChanged call after each append
     * is what keeps the rows in sync.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
        private int VIEW_TYPE_SUPPORT = 0;
        private int VIEW_TYPE_USER = 1;

        @Override
        public ChatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;

            if (viewType == VIEW_TYPE_USER) {
                v = LayoutInflater.from(SupportActivity.this).inflate(R.layout.component_chat_row_right, parent, false);
            } else {
                v = LayoutInflater.from(SupportActivity.this).inflate(R.layout.component_chat_row_left, parent, false);
            }

            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            SupportChat chat = chats.get(position);

            // Any user value other than 0 is labelled "You".
            holder.userName.setText(chat.getUser() == VIEW_TYPE_SUPPORT ? "Support Team" : "You");
            // Each message is converted with getSettString before it is shown in the TextViewPlus.
            holder.message.setText(settRenderingEngine.getSettString(chat.getMessage()));
            holder.time.setText(TimeFormatter.getRelativeShort(chat.getTimeStamp()));
        }

        @Override
        public int getItemViewType(int position) {
            SupportChat chat = chats.get(position);

            // Users 0 and 1 get their own view types. Any other value falls back to the superclass
            // default of 0, so it is shown as a support row.
            return chat.getUser() == VIEW_TYPE_SUPPORT ? VIEW_TYPE_SUPPORT : chat.getUser() == VIEW_TYPE_USER ? VIEW_TYPE_USER : super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while the list is null.
            return chats != null ? chats.size() : 0;
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView userName;
            TextView time;
            TextViewPlus message;

            ViewHolder(View itemView) {
                super(itemView);

                userName = (TextView) itemView.findViewById(R.id.txt_user);
                time = (TextView) itemView.findViewById(R.id.txt_time);
                message = (TextViewPlus) itemView.findViewById(R.id.txt_message);
                // The font is set once per holder, so recycled rows keep it.
                message.setTypeface(AppHandler.getBoldFont(SupportActivity.this));
            }
        }
    }

    /**
     * Holds four string values that can only be set, through setters; it has no getters.
     */
    public static class AppData {
        private String FEEDBACK;
        private String APP;
        private String IID;
        private String DID;

        public void setAPP(String APP) {
            this.APP = APP;
        }

        public void setIID(String IID) {
            this.IID = IID;
        }

        public void setFEEDBACK(String FEEDBACK) {
            this.FEEDBACK = FEEDBACK;
        }

        public void setDID(String DID) {
            this.DID = DID;
        }
    }
}
