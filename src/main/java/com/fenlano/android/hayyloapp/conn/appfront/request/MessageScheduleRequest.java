/*
 * Holds the shift whose messages are listed and, when paging, the ID of the last message already
 * held; otherwise messageID stays null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the messages of a shift; messageID is the last message held, for loading more.
 */
public class MessageScheduleRequest extends AbstractRequest {

    private String shiftID;
    private String messageID;

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setMessageID(final String messageID) {
        this.messageID = messageID;
    }
}
