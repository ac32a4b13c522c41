/*
 * Holds a user ID and a reminder ID, set independently and left null until set.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderDetailRequest {

    private String userID;
    private String reminderID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setReminderID(String reminderID) {
        this.reminderID = reminderID;
    }
}
