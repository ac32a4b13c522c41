/*
 * Holds one user ID, stored unchecked by its only setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class RetryPaymentRequest {

    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }
}
