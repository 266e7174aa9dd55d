package lk.bhasha.parliament.utill;

import android.util.Log;

import lk.bhasha.parliament.configs.AppConfig;

public class BhashaLog {

    /**
     * Log message in debug level with given tag.
     *
     * @param tag Log tag name.
     * @param msg Log message.
     */
    public static void d(String tag, String msg) {
        // Nothing is written to the log unless AppConfig.showLog is true.
        if (AppConfig.showLog) {
            Log.d(tag, msg);
        }
    }

}
