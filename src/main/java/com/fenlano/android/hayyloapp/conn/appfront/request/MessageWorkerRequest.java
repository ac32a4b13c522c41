/*
 * Holds the request whose messages are listed and, when paging, the ID of the last message already
 * held; otherwise messageID stays null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the messages of a request; messageID is the last message held, for loading more.
 */
public class MessageWorkerRequest extends AbstractRequest {

    private String requestID;
    private String messageID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setMessageID(final String messageID) {
        this.messageID = messageID;
    }
}
