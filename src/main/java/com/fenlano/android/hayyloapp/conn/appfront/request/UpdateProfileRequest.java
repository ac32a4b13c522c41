/*
 * Gathers the editable profile fields as strings, each stored unchanged by its setter. A field
 * never set stays null, which is what keeps it out of the update. Callers turn booleans into "1"
 * or "0" before setting the flags.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Profile fields to change; only the fields that are set are sent. Flags such as isCheckIn and
 * isChangeNotification travel as "1" or "0".
 */
public class UpdateProfileRequest extends AbstractRequest {

    private String introduce;
    private String isCheckIn;
    private String firstName;
    private String lastName;
    private String address;
    /**
     * birthday is stored as given; its format is not checked here.
     */
    private String birthday;
    private String isChangeNotification;

    public void setIntroduce(final String introduce) {
        this.introduce = introduce;
    }

    public void setIsCheckIn(final String isCheckIn) {
        this.isCheckIn = isCheckIn;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setAddress(final String address) {
        this.address = address;
    }

    public void setBirthday(final String birthday) {
        this.birthday = birthday;
    }

    public void setIsChangeNotification(final String isChangeNotification) {
        this.isChangeNotification = isChangeNotification;
    }
}
