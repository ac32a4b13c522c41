/*
 * Holds user, client and reminder IDs as strings. Any of them may be left null, since the setters
 * are independent and nothing checks them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderListRequest  {

    private String userID;
    private String clientID;
    private String reminderID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setReminderID(String reminderID) {
        this.reminderID = reminderID;
    }
}
