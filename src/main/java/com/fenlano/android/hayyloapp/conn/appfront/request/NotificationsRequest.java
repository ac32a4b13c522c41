package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * The field is named notificationDate, yet its getter and setter are named for a notification ID;
 * both touch the same field.
 */
public class NotificationsRequest extends AbstractRequest {
    private String notificationDate;

    public String getNotificationID() {
        return notificationDate;
    }

    public void setNotificationID(final String notificationDate) {
        this.notificationDate = notificationDate;
    }
}
