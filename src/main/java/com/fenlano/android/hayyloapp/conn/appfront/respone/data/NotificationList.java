/*
 * One notification record with ids, display text, type and flag ints, and optional ids, which can
 * be sent through an Android Parcel. writeToParcel writes fifteen values, and the protected Parcel
 * constructor reads them back in that same order; this order is not the field declaration order,
 * since title is written before profileImage. Some fields such as taskID, socialFeedID, offerID
 * and isRating have getters but no setters, so after construction they are set only by the Parcel
 * constructor or from outside.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationList implements Parcelable {

    private int notificationID;
    private int requestID;
    private String profileImage;
    private String title;
    private String message;
    private int messageType;// notification type
    /**
     * isRead and isRating stay raw ints; getIsRead and getIsRating return them unchanged, with no
     * conversion to boolean.
     */
    private int isRead;
    private int isRating;
    private String params;
    private String shiftID;
    private String messageDate;

    private String taskID;
    private String socialFeedID;

    private int offerID;

    private int workerUserID;

    public String getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(String messageDate) {
        this.messageDate = messageDate;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public int getIsRating() {
        return isRating;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getShiftID() {
        return shiftID;
    }

    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    public String getTaskId() {
        return this.taskID;
    }

    public String getSocialFeedID() {
        return this.socialFeedID;
    }

    public int getOfferID() {
        return offerID;
    }

    public int getWorkerUserID() {
        return workerUserID;
    }

    public void setWorkerUserID(int workerUserID) {
        this.workerUserID = workerUserID;
    }

    /**
     * Covers only the first seven fields; params, shiftID, messageDate, the ids after it and
     * isRating do not appear in the text.
     */
    @Override
    public String toString() {
        return "NotificationsObjectData{" +
                "notificationID=" + notificationID +
                ", requestID=" + requestID +
                ", profileImage='" + profileImage + '\'' +
                ", title='" + title + '\'' +
                ", message='" + message + '\'' +
                ", messageType=" + messageType +
                ", isRead=" + isRead +
                '}';
    }

    /**
     * Leaves the ints at 0 and the strings null.
     */
    public NotificationList() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order: two ints, four strings, three ints, four strings, then two ints. A new
        // field must go in at the same position here and in the Parcel constructor.
        dest.writeInt(notificationID);
        dest.writeInt(requestID);
        dest.writeString(title);
        dest.writeString(profileImage);
        dest.writeString(message);
        dest.writeString(params);
        dest.writeInt(messageType);
        dest.writeInt(isRead);
        dest.writeInt(isRating);
        dest.writeString(shiftID);
        dest.writeString(messageDate);
        dest.writeString(taskID);
        dest.writeString(socialFeedID);
        dest.writeInt(offerID);
        dest.writeInt(workerUserID);
    }

    /**
     * Follows writeToParcel exactly, including title before profileImage; if this order differs
     * from the write order, strings and ints land in the wrong fields.
     */
    protected NotificationList(Parcel in) {
        notificationID = in.readInt();
        requestID = in.readInt();
        title = in.readString();
        profileImage = in.readString();
        message = in.readString();
        params = in.readString();
        messageType = in.readInt();
        isRead = in.readInt();
        isRating = in.readInt();
        shiftID = in.readString();
        messageDate = in.readString();
        taskID = in.readString();
        socialFeedID = in.readString();
        offerID = in.readInt();
        workerUserID = in.readInt();
    }

    /**
     * Android uses this field to call the Parcel constructor and to allocate typed arrays.
     */
    public static final Creator<NotificationList> CREATOR = new Creator<NotificationList>() {
        @Override
        public NotificationList createFromParcel(Parcel in) {
            return new NotificationList(in);
        }

        @Override
        public NotificationList[] newArray(int size) {
            return new NotificationList[size];
        }
    };
}
