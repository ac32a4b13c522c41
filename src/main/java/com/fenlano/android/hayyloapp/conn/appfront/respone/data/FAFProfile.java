/*
 * Read-only holder of a profile reply: the fields are filled when the reply is parsed and are
 * exposed through getters, with no setters. One type serves all three kinds of profile, so fields
 * that do not apply to a given kind can stay empty.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

/**
 * Profile of a care recipient (client), a family member or friend, or a health professional:
 * contact details, about-me text, and the connection and active-since figures.
 */
public class FAFProfile {

    private String userName;
    private String avatar;
    private String email;
    private String phoneNumber;
    private String address;
    private String introduce;
    /**
     * careRecipientName, primaryContactName and contactNumber name the care recipient and the
     * person to call about them.
     */
    private String careRecipientName;
    private String primaryContactName;
    private String contactNumber;
    /**
     * connections is an int that defaults to 0 when unset, while sinceActive is kept as text.
     */
    private int connections;
    private String sinceActive;

    public String getUserName() {
        return userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress() {
        return address;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCareRecipientName() {
        return careRecipientName;
    }

    public String getPrimaryContactName() {
        return primaryContactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public int getConnections() {
        return connections;
    }

    public String getSinceActive() {
        return sinceActive;
    }
}
