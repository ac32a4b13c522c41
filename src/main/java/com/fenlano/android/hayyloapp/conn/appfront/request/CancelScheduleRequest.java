package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * setShiftId fills the shiftID key.
 */
public class CancelScheduleRequest {
    private String userID;
    private String shiftID;

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param shiftID the shiftID to set
     */
    public void setShiftId(String shiftID) {
        this.shiftID = shiftID;
    }

}
