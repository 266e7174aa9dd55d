package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A recorded video or audio of a day (JSON "data"); times start with HHmm.
 */
public class VODDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    private String start_time;

    private String end_time;

    private String date;

    public String getUrl() {
        return url;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
