/*
 * Holds one member's profile as text fields: birth date, district, image, name, party, portfolio,
 * two sets of phone and address lines, and email. It has only getters, so no shown code changes
 * its values after it is built, and it is Serializable for caching.
 */
package lk.bhasha.parliament.model;

import java.io.Serializable;

/**
 * A member's profile (JSON "MemberProfile").
 */
public class Member implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Kept as raw text with no conversion to Date, unlike the date of News.
     */
    private String dob;

    private String electrol_district;

    private String image;

    private String member_name;

    private String member_party;

    private String portfolio;

    private String tel;

    /**
     * Paired with tel; the _sitting_days fields form a second set of contact details, each read on
     * its own and null when not filled.
     */
    private String tel_no_sitting_days;

    private String address1;

    private String address2;

    private String address3;

    private String address1_sitting_days;

    private String address2_sitting_days;

    private String address3_sitting_days;

    private String email;

    public String getDob() {
        return dob;
    }

    public String getElectrol_district() {
        return electrol_district;
    }

    public String getImage() {
        return image;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getMember_party() {
        return member_party;
    }

    public String getPortfolio() {
        return portfolio;
    }

    public String getTel() {
        return tel;
    }

    public String getTel_no_sitting_days() {
        return tel_no_sitting_days;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress3() {
        return address3;
    }

    public String getAddress1_sitting_days() {
        return address1_sitting_days;
    }

    public String getAddress2_sitting_days() {
        return address2_sitting_days;
    }

    public String getAddress3_sitting_days() {
        return address3_sitting_days;
    }

    public String getEmail() {
        return email;
    }
}
