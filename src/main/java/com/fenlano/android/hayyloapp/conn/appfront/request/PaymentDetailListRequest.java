/*
 * Holds a payment ID and a user ID as strings, each stored unchecked by its own setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class PaymentDetailListRequest {

    private String paymentID;
    private String userID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setPaymentID(final String paymentID) {
        this.paymentID = paymentID;
    }
}
