/*
 * Holds only the ID of the request the worker leaves, stored as given.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Withdraws the worker from a request.
 */
public class RequestsCancelRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
