/*
 * Final carrier of a user id and a timezone string, filled through its setters after the empty
 * constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class TimezoneRequest {
    private String userID;
    private String timezone;

    public TimezoneRequest() {
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
