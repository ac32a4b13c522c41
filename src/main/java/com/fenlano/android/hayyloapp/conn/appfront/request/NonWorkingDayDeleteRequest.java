/*
 * Holds the user ID and the non-working entry ID, each stored unchecked by its own setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class NonWorkingDayDeleteRequest {

    private String userID;
    private String nonWorkingId;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setNonWorkingId(final String nonWorkingId) {
        this.nonWorkingId = nonWorkingId;
    }
}
