/*
 * Holds one committee type: its numeric id and its name, readable through getters only and
 * Serializable so it can be written to the file cache.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A committee type (JSON "committeetypes").
 */
public class CommitteeType implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String commitee_name;

    public int getId() {
        return id;
    }

    public String getCommitee_name() {
        return commitee_name;
    }
}
