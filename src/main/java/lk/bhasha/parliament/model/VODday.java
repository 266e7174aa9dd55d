package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A day with recorded webcasts (JSON "VODdays"): text holding a yyyy-MM-dd date.
 */
public class VODday implements Serializable {

    private static final long serialVersionUID = 1L;

    private String date;

    public String getDate() {
        return date;
    }
}
