package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Pairs the requesting user with the client user whose documents are listed.
 */
public class DocumentListRequest {
    private String userID;
    private String clientUserID;

    /**
     * @param clientUserID the clientUserID to set
     */
    public void setClientUserID(String clientUserID) {
        this.clientUserID = clientUserID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }
}
