/*
 * Serializable holder for one committee's id and title, read through getters only.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A committee (JSON "committees").
 */
public class Committee implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String commitee_title;

    public int getId() {
        return id;
    }

    public String getCommitee_title() {
        return commitee_title;
    }
}
