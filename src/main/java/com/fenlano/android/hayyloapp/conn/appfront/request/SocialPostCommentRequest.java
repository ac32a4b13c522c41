/*
 * Adds a social ID and comment content to AbstractRequest, both package-private and with getters
 * and setters. The empty constructor only runs the implicit super call, and nothing checks either
 * value for null or length.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialPostCommentRequest extends AbstractRequest {

    String socialID;
    String content;

    /**
     * The constructor.
     */
    public SocialPostCommentRequest() {
    }

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(final String socialID) {
        this.socialID = socialID;
    }

    public String getContent() {
        return content;
    }

    public void setContent(final String content) {
        this.content = content;
    }
}
