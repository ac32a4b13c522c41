/*
 * Starts from the acting user's ID, which the constructor requires, and can add the invitee's name
 * and phone and a client's user ID. Any field left unset stays null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Built for a user: alone it lists that user's people; with a name and phone it invites that
 * person, on behalf of clientUserID when a worker invites for a client.
 */
public class InvitePeopleRequest extends AbstractRequest {

    private String name;
    private String phone;
    private String clientUserID;

    public InvitePeopleRequest(final String userID) {
        // userID is inherited from AbstractRequest, so every instance names its user from the
        // start.
        this.userID = userID;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setPhone(final String phone) {
        this.phone = phone;
    }

    public void setClientUserID(final String clientUserID) {
        this.clientUserID = clientUserID;
    }
}
