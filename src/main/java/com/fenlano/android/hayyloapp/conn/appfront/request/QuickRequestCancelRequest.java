/*
 * Holds only the ID of the request to cancel, stored unchecked by its one setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Cancels a quick request.
 */
public class QuickRequestCancelRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
