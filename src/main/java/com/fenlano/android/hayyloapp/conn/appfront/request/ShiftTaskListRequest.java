/*
 * Holds only the ID of the shift whose tasks are wanted, stored as given.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the tasks of one shift.
 */
public class ShiftTaskListRequest extends AbstractRequest {

    private String shiftID;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
