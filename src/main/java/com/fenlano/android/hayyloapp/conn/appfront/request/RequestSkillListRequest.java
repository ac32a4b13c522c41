/*
 * Holds one user ID, set unchecked through its only setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class RequestSkillListRequest {
    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }
}
