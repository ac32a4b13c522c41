/*
 * Holds the request ID and shift ID that together name the visit; each setter stores its string
 * without checking it.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Approves a completed visit of a quick request.
 */
public class QuickRequestApproveRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
