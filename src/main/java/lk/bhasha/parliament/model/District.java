/*
 * Holds one district, its numeric id and name, with getters only; Serializable so lists of
 * districts can be cached as objects.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A district (JSON "Districts").
 */
public class District implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;

    private String district_name;

    public int getId() {
        return id;
    }

    public String getDistrict_name() {
        return district_name;
    }
}
