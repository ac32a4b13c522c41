/*
 * Adds a social ID to AbstractRequest; the field is package-private, so same-package code can set
 * it without the setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialCommentListRequest extends AbstractRequest {

    String socialID;

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(final String socialID) {
        this.socialID = socialID;
    }
}
