/*
 * Carries one availability window for a user: a day key plus from and to values, all as strings.
 * Each is set separately.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class UpdateAvailabilityRequest {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private String userID;
    /**
     * The day key and the from/to bounds are stored as given. Nothing checks that from comes
     * before to, or that either is non-empty.
     */
    private String avaiDayKey;
    private String avaiFrom;
    private String avaiTo;

    //************************************************************************************************
    // Method
    //************************************************************************************************
    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setAvaiDayKey(String avaiDayKey) {
        this.avaiDayKey = avaiDayKey;
    }

    public void setAvaiFrom(String avaiFrom) {
        this.avaiFrom = avaiFrom;
    }

    public void setAvaiTo(String avaiTo) {
        this.avaiTo = avaiTo;
    }
}
