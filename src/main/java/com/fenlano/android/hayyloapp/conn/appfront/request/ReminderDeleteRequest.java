/*
 * Holds the user ID and the reminder ID, each stored unchecked by a setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderDeleteRequest {

    private String userID;
    private String reminderID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setReminderID(String reminderID) {
        this.reminderID = reminderID;
    }
}
