package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Identifies one client for the given user.
 */
public class ClientRequest {
    private String userID;
    private String clientID;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param clientID the clientID to set
     */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

}
