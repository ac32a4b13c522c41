/*
 * Adds a social ID to AbstractRequest that can be set but has no getter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialDeleteRequest extends AbstractRequest {

    String socialID;

    public void setSocialID(final String socialID) {
        this.socialID = socialID;
    }
}
