/*
 * Holds user, client and reminder IDs plus an action type, all as strings. The setters store
 * values unchecked, so unset fields stay null and nothing enforces a combination of fields.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderEditRequest {

    private String userID;
    private String clientID;
    private String reminderID;
    private String actionType;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setReminderID(String reminderID) {
        this.reminderID = reminderID;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
