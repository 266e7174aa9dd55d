/*
 * Holds one row of a member list: id, name, party, district and profile picture link. All of these
 * can be read, but only the id and name can be set from code.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A row of a member list (JSON "ListOfMembers" or "members").
 */
public class ListOfMember implements Serializable {

    /**
     * Kept fixed so lists cached with writeOnFile still read back; changing it makes readFromFile
     * return null for files saved before.
     */
    private static final long serialVersionUID = 1L;

    private int member_id;

    private String member_name;

    private String member_party;

    private String member_district;

    private String member_profile_pic;

    public int getMember_id() {
        return member_id;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_party() {
        return member_party;
    }

    public String getMember_district() {
        return member_district;
    }

    public String getMember_profile_pic() {
        return member_profile_pic;
    }

    public void setMember_id(int member_id) {
        this.member_id = member_id;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }
}
