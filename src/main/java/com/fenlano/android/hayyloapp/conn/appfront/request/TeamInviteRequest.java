/*
 * Holds the invite's three strings, and the setters store each one unchecked. userEmailOrPhone
 * takes either form in one field, so nothing here tells an email from a phone number.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Invites a contact to the user's team by email or phone; contactDeviceEmail is the email stored
 * with the contact on the device.
 */
public class TeamInviteRequest extends AbstractRequest {

    private String userName;
    private String userEmailOrPhone;
    /**
     * Can differ from userEmailOrPhone, for instance when the invite goes by phone.
     */
    private String contactDeviceEmail;

    public void setUserName(final String userName) {
        this.userName = userName;
    }

    public void setUserEmailOrPhone(final String userEmailOrPhone) {
        this.userEmailOrPhone = userEmailOrPhone;
    }

    public void setContactDeviceEmail(final String contactDeviceEmail) {
        this.contactDeviceEmail = contactDeviceEmail;
    }
}
