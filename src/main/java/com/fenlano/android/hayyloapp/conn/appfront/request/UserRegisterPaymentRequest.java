/*
 * Carries a user id and a nonce string produced on the client for payment registration. Both are
 * only set through setters and cannot be read back through this class.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class UserRegisterPaymentRequest {

    //************************************************************************************************
    // Fields
    //************************************************************************************************

    private String userID;
    /**
     * The nonce is kept exactly as passed, with no check for null or empty.
     */
    private String nonceFromTheClient;

    //************************************************************************************************
    // Method
    //************************************************************************************************

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setNonceFromTheClient(String nonceFromTheClient) {
        this.nonceFromTheClient = nonceFromTheClient;
    }

}
