/*
 * Holds only the ID of the shift whose travel distance the server should work out.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks the server to work out the travel distance of a shift.
 */
public class ShiftTaskTravelRequest extends AbstractRequest {

    private String shiftID;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }
}
