package lk.bhasha.parliament.utill;

import android.os.Message;

/**
 * Interface to receive the message.
 */

public interface IAsyncResponse {
    /**
     * The tasks here call it from onPostExecute, with the result in msg.obj.
     */
    void onProcessFinished(Message msg);
}
