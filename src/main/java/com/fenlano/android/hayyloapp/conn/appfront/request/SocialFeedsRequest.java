/*
 * Adds a filter key and a social ID to AbstractRequest, both package-private and with getters and
 * setters. The explicit public constructor does nothing beyond the implicit super call.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialFeedsRequest extends AbstractRequest {

    String filterKey;
    String socialID;

    /**
     * The constructor.
     */
    public SocialFeedsRequest() {
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(final String filterKey) {
        this.filterKey = filterKey;
    }

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(final String socialID) {
        this.socialID = socialID;
    }
}
