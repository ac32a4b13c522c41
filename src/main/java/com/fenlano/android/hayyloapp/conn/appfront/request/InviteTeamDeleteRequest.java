package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * deleteUserID is the team member to remove on behalf of userID.
 */
public class InviteTeamDeleteRequest {
    private String userID;
    private String deleteUserID;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param deleteUserID the deleteUserID to set
     */
    public void setDeleteUserID(String deleteUserID) {
        this.deleteUserID = deleteUserID;
    }

}
