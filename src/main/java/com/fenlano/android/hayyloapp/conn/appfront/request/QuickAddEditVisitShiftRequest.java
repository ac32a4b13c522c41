/*
 * Holds the body of the add-or-move visit call as plain string fields filled through setters.
 * Nothing here checks format or range, so callers must format the date and time strings before
 * setting them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Adds a visit to a quick request, or moves one when shiftID is set; the date is "yyyy-MM-dd" and
 * the time "HH:mm".
 */
public class QuickAddEditVisitShiftRequest extends AbstractRequest {

    private String requestID;
    private String workerUserID;
    /**
     * Each setter only stores its argument, so a second call simply replaces the first value.
     */
    private String shiftID;
    private String shiftDate;
    private String shiftTime;
    private String timeSpent;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setShiftDate(final String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public void setShiftTime(final String shiftTime) {
        this.shiftTime = shiftTime;
    }

    public void setTimeSpent(final String timeSpent) {
        this.timeSpent = timeSpent;
    }
}
