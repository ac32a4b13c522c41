/*
 * Adds a request ID and a shift tab type to AbstractRequest, and being final it cannot be
 * subclassed.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class ShiftListRequest extends AbstractRequest {

    /**
     * The tab codes are ints but shiftTabType is a String, so a code must become text first, e.g.
     * String.valueOf(TAB_TYPE_PREVIOUS_SHIFT) gives "2".
     */
    public static int TAB_TYPE_CURRENT_SHIFT = 1;
    public static int TAB_TYPE_PREVIOUS_SHIFT = 2;

    private String requestID;
    private String shiftTabType;

    public String getShiftTabType() {
        return shiftTabType;
    }

    public void setShiftTabType(final String shiftTabType) {
        this.shiftTabType = shiftTabType;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
