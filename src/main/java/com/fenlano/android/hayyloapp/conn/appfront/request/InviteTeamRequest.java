/*
 * Holds one user ID, stored as given with no checks by its setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class InviteTeamRequest {

    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }
}
