package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * setShiftId writes the shiftID field; the JSON key follows the field name.
 */
public class AvailableTimeRequest {
    private String userID;
    private String shiftID;
    private String shiftDate;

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

    /**
     * @param shiftDate the shiftDate to set
     */
    public void setShiftDate(String shiftDate) {
        this.shiftDate = shiftDate;
    }

}
