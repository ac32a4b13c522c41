/*
 * Holds only the client's user ID; the asking worker's ID goes through the inherited setUserID, as
 * QuickUpdateFragment does.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks for the services a worker can report in a quick update for one client.
 */
public class QuickUpdateServiceRequest extends AbstractRequest {

    private String clientUserID;

    public void setClientUserID(final String clientUserID) {
        this.clientUserID = clientUserID;
    }
}
