/*
 * Carries the request ID and shift ID that name which offered shift to accept; the class only
 * stores them and does no checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Accepts an offered shift of a request.
 */
public class AcceptRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
