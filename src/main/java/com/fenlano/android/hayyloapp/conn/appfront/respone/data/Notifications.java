/*
 * Holds a page of NotificationData entries with total, unread and read counts, a load-more flag
 * and a date string, and can be flattened into and rebuilt from an Android Parcel. It also
 * declares String keys and int type codes as shared constants; the class itself never reads them.
 * writeToParcel and the protected Parcel constructor must handle fields in the same order, with
 * the list written as a typed list and read back through NotificationData.CREATOR.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Notifications implements Parcelable {

    /**
     * Keys for values carried with a push notification; whatever code stores and whatever code
     * reads the same value must use the same constant.
     */
    public final static String KEY_PUSH_NOTIFICATION_ID = "key_push_notification_id";
    public final static String KEY_PUSH_REQUEST_ID = "key_push_request_id";
    public final static String KEY_PUSH_TYPE = "key_push_type";//Push data key

    /**
     * Type codes 1 to 11 and 30 to 31 are all distinct; changing a value changes which type a
     * stored code refers to.
     */
    public static final int NEW_REQUEST = 1;
    public static final int CHANGE_STATUS_REQUEST = 2;
    public static final int SCHEDULE_REQUEST = 3;
    public static final int MESSAGE = 4;
    public static final int CHANGE_STATUS_APPLY = 5;
    public static final int TO_REQUEST_SHIFT = 6;
    public static final int USER_ACTIVE = 7;
    public static final int ACCEPT_CANCEL = 8;
    public static final int CLIENT_CANCEL_SHIFT_WORKER = 9;
    public static final int WORKER_CANCEL_SHIFT_CLIENT = 10;
    public static final int WORKER_HAS_APPROVED_FEEDBACK = 11;

    // Push notification types
    public static final int POST_LIKE_REQUEST = 30;
    public static final int REMINDER_DETAIL_ID = 31;

    private int countNotification;
    private int countUnreadNotification;
    private int countReadNotification;
    private boolean isLoadMore;
    private List<NotificationData> notificationData;
    private String notificationDate;

    public String getNotificationDate() {
        return notificationDate;
    }

    public void setNotificationDate(String notificationDate) {
        this.notificationDate = notificationDate;
    }

    public int getCountUnreadNotification() {
        return countUnreadNotification;
    }

    public void setCountUnreadNotification(int countUnreadNotification) {
        this.countUnreadNotification = countUnreadNotification;
    }

    public int getCountReadNotification() {
        return countReadNotification;
    }

    public void setCountReadNotification(int countReadNotification) {
        this.countReadNotification = countReadNotification;
    }

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public int getCountNotification() {
        return countNotification;
    }

    public void setCountNotification(int countNotification) {
        this.countNotification = countNotification;
    }

    public List<NotificationData> getNotificationData() {
        return notificationData;
    }

    public void setNotificationData(List<NotificationData> notificationData) {
        this.notificationData = notificationData;
    }

    /**
     * Only the list entry is preceded by a comma, so counts 3, 1 and 2 come out as
     * countNotification=3countUnreadNotification=1countReadNotification=2isLoadMore=... with no
     * separators, and notificationDate is left out.
     */
    @Override
    public String toString() {
        return "Notification{" +
                "countNotification=" + countNotification +
                "countUnreadNotification=" + countUnreadNotification +
                "countReadNotification=" + countReadNotification +
                "isLoadMore=" + isLoadMore +
                ", notificationData=" + notificationData +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.countNotification);
        dest.writeInt(this.countUnreadNotification);
        dest.writeInt(this.countReadNotification);
        // The flag is written as one byte, 1 or 0, and read back as true for any non-zero byte.
        dest.writeByte(this.isLoadMore ? (byte) 1 : (byte) 0);
        // writeTypedList writes each element through its own writeToParcel without class names, so
        // the read side must use createTypedArrayList with NotificationData.CREATOR, as the
        // constructor does.
        dest.writeTypedList(this.notificationData);
        // Written after the list, so it must also be read after the list.
        dest.writeString(this.notificationDate);
    }

    /**
     * Leaves every count at 0, the flag false and the list and date null.
     */
    public Notifications() {
    }

    protected Notifications(Parcel in) {
        this.countNotification = in.readInt();
        this.countUnreadNotification = in.readInt();
        this.countReadNotification = in.readInt();
        this.isLoadMore = in.readByte() != 0;
        // Rebuilds the list with NotificationData's creator, matching the typed write; using a
        // plain readList here would not match that format.
        this.notificationData = in.createTypedArrayList(NotificationData.CREATOR);
        this.notificationDate = in.readString();
    }

    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel source) {
            return new Notifications(source);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };
}
