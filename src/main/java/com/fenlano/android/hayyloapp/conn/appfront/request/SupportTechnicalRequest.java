/*
 * Holds only the message text, stored unchanged with no length check.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Sends a technical support message.
 */
public class SupportTechnicalRequest extends AbstractRequest {

    private String content;

    public void setContent(final String content) {
        this.content = content;
    }
}
