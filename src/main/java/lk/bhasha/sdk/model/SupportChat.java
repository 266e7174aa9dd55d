package lk.bhasha.sdk.model;

import java.io.Serializable;

/**
 * One message of the support chat. user is SupportActivity.SUPPORT_USER (0) or APP_USER (1);
 * timeStamp is in milliseconds.
 */
public class SupportChat implements Serializable {

    private static final long serialVersionUID = 1L;

    private int user;

    private String message;

    private long timeStamp;

    public SupportChat(int user, String message, long timeStamp) {
        this.user = user;
        this.message = message;
        this.timeStamp = timeStamp;
    }

    public int getUser() {
        return user;
    }

    public String getMessage() {
        return message;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
