/*
 * Carries just the ID of the quick request whose detail is wanted; the setter stores it as given.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks for the detail of one quick request.
 */
public class QuickRequestDetailRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
