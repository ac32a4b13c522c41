/*
 * Holds the shift ID and the travel time; a caller holding an int must turn it into text, for
 * example 15 minutes as "15".
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Tells the client of a shift when the worker will arrive; duration is in minutes, as text.
 */
public class SendETARequest extends AbstractRequest {

    private String shiftID;
    private String duration;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }
}
