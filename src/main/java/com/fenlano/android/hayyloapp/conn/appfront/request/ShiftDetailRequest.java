/*
 * Holds the request ID and shift ID that together pick out the shift; both setters store their
 * strings unchecked.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks for the detail of one shift, named by its request ID and shift ID.
 */
public class ShiftDetailRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
