/*
 * Request body adding a shift ID and time spent, both strings, to the user and worker IDs
 * inherited from AbstractRequest.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AddTimeRequest extends AbstractRequest {

    private String shiftID;
    private String timeSpent;

    public String getShiftID() {
        return shiftID;
    }

    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }
}
