/*
 * Carries the lookup for a worker's free start times on one day as four strings, each stored
 * unchanged by its setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks for the start times a quick request's worker has free on one day ("yyyy-MM-dd"); the
 * shift being edited, if any, is named so its own slot counts as free.
 */
public class QuickRequestWorkerTimeRequest extends AbstractRequest {

    private String requestID;
    private String workerUserID;
    /**
     * Stays null when a new visit is being added rather than an existing one moved.
     */
    private String shiftID;
    private String shiftDate;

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
}
