/*
 * Adds a package-private socialID, with accessors, to the user and worker IDs inherited from
 * AbstractRequest.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class DeleteCommentRequest extends AbstractRequest {
    String socialID;

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(String socialID) {
        this.socialID = socialID;
    }
}
