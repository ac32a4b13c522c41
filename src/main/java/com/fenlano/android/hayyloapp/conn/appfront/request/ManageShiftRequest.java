/*
 * Holds a shift ID, a request ID, a user ID and a tab type, each a String set on its own and left
 * null until set. ACTIVE "1" and PREVIOUS "2" are text codes, compared as strings rather than
 * numbers.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ManageShiftRequest {
    public static final String ACTIVE = "1";
    public static final String PREVIOUS = "2";

    private String shiftID;
    private String requestID;
    private String userID;
    private String tabType;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setTabType(final String tabType) {
        this.tabType = tabType;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
