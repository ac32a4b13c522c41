/*
 * Names the shift to cancel by both its request ID and its shift ID; the class only stores the two
 * strings and adds no validation.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Cancels one shift of a request, named by both the request ID and the shift ID.
 */
public class CancelShiftRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
