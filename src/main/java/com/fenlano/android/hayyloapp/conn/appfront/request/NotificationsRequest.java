/*
 * Adds a notification date to what AbstractRequest holds; the date is free text, and nothing
 * checks its format.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class NotificationsRequest extends AbstractRequest {
    private String notificationDate;

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(final String notificationDate) {
        this.notificationDate = notificationDate;
    }
}
