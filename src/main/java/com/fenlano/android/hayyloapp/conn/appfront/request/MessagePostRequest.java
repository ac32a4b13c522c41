/*
 * Holds the request ID, the message text and an optional recipient user ID. The text is stored as
 * given, with no trimming or empty check here.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Posts a message on a request's thread; toUserID names the worker when a client writes to one.
 */
public class MessagePostRequest extends AbstractRequest {

    private String requestID;
    private String messageContent;
    private String toUserID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setMessageContent(final String messageContent) {
        this.messageContent = messageContent;
    }

    public void setToUserID(final String toUserID) {
        this.toUserID = toUserID;
    }
}
