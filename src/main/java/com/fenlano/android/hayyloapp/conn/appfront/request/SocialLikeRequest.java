/*
 * Adds a social ID and a like type to AbstractRequest, both stored unchecked.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialLikeRequest extends AbstractRequest {

    String socialID;
    String likeType;

    /**
     * The accessors spell it socialId while the field is socialID; both get and set that one
     * field.
     */
    public String getSocialId() {
        return socialID;
    }

    public void setSocialId(final String socialId) {
        this.socialID = socialId;
    }

    public String getLikeType() {
        return likeType;
    }

    public void setLikeType(final String likeType) {
        this.likeType = likeType;
    }
}
