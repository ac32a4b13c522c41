/*
 * Holds the shift ID and the new date and time as strings, stored by the setters without checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Moves a scheduled visit to a new date and time; setShiftId fills the shiftID key.
 */
public class UpdateScheduleTimeRequest extends AbstractRequest {

    private String shiftID;
    private String shiftDate;
    private String shiftTime;

    public void setShiftId(final String shiftID) {
        this.shiftID = shiftID;
    }

    /**
     * The date and time must already be in the form the server reads, because nothing here
     * converts them.
     */
    public void setShiftDate(final String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public void setShiftTime(final String shiftTime) {
        this.shiftTime = shiftTime;
    }
}
