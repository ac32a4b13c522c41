package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Suggested start and end times are passed through as strings; formatting is up to the caller.
 */
public class ApplyRequest {
    private String shiftID;
    private String requestID;
    private String userID;
    private String suggestStartTime;
    private String suggestEndTime;

    /**
     * @param shiftID the shiftID to set
     */
    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    /**
     * @param requestID the requestID to set
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param suggestStartTime the suggestStartTime to set
     */
    public void setSuggestStartTime(String suggestStartTime) {
        this.suggestStartTime = suggestStartTime;
    }

    /**
     * @param suggestEndTime the suggestEndTime to set
     */
    public void setSuggestEndTime(String suggestEndTime) {
        this.suggestEndTime = suggestEndTime;
    }

}
