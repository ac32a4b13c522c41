/*
 * Carries a client user id on top of the AbstractRequest fields, readable and writable through its
 * accessors.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class SocialTeamListRequest extends AbstractRequest {
    protected String clientUserID;

    public String getClientUserID() {
        return clientUserID;
    }

    public void setClientUserID(String clientUserID) {
        this.clientUserID = clientUserID;
    }
}
