package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Only the user ID is sent.
 */
public class CheckRegisterPaymentRequest {
    private String userID;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

}
