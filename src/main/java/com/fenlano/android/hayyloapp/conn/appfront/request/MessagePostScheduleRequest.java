/*
 * Holds the shift ID and the message text to post, both stored as given with no checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Posts a message on a shift's thread.
 */
public class MessagePostScheduleRequest extends AbstractRequest {

    private String shiftID;
    private String message;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setMessage(final String message) {
        this.message = message;
    }
}
