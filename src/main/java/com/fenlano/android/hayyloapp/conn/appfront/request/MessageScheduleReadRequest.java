/*
 * Names a single message to mark as read by its shift ID and message ID, both plain strings set by
 * the caller.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Marks a message of a shift's thread as read.
 */
public class MessageScheduleReadRequest extends AbstractRequest {

    private String shiftID;
    private String messageID;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setMessageID(final String messageID) {
        this.messageID = messageID;
    }
}
