/*
 * Holds only the ID of the offered request to decline, as a string.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Declines an offered request.
 */
public class DeclineRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
