/*
 * Adds a request ID and a shift ID to what AbstractRequest holds, each with a getter and a setter.
 * Neither value is checked, so either may be null when read.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ShiftCancelRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public String getShiftID() {
        return shiftID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
