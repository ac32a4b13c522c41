/*
 * Adds a social ID with a getter and setter to AbstractRequest; the package-private field can also
 * be reached in-package.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialDetailRequest extends AbstractRequest {

    String socialID;

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(final String socialID) {
        this.socialID = socialID;
    }
}
