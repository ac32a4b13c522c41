package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Marks one notification as read.
 */
public class UpdateStatusRequest extends AbstractRequest {

    private String messageID;

    public void setMessageID(final String messageID) {
        this.messageID = messageID;
    }
}
