/*
 * Holds one user ID, stored as given by its only setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class NonWorkingListRequest {
    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }
}
