package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * setRequestID writes the paymentID field, despite its name.
 */
public class PaymentDetailListRequest {

    private String paymentID;
    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setRequestID(final String paymentID) {
        this.paymentID = paymentID;
    }
}
