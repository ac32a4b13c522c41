/*
 * Groups one day's notifications and is Parcelable, so the whole group, rows included, can travel
 * in a Bundle. The rows are written as a typed list and rebuilt with NotificationList.CREATOR.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The notifications of one day: the day's date and its rows.
 */
public class NotificationData implements Parcelable {

    private String messageDate;
    private List<NotificationList> notificationList;

    public NotificationData() {
    }

    public String getMessageDate() {
        return messageDate;
    }

    public List<NotificationList> getNotificationList() {
        return notificationList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.messageDate);
        // writeTypedList writes the size and then each row; a null list is written as -1 and read
        // back as null by createTypedArrayList.
        dest.writeTypedList(this.notificationList);
    }

    protected NotificationData(Parcel in) {
        this.messageDate = in.readString();
        // Must read in write order: the date first, then the list.
        this.notificationList = in.createTypedArrayList(NotificationList.CREATOR);
    }

    public static final Creator<NotificationData> CREATOR = new Creator<NotificationData>() {
        @Override
        public NotificationData createFromParcel(Parcel source) {
            return new NotificationData(source);
        }

        @Override
        public NotificationData[] newArray(int size) {
            return new NotificationData[size];
        }
    };
}
