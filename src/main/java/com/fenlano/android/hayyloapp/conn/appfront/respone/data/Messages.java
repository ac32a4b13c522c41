/*
 * Bundles a list of MessageContent entries with a paging flag, a message count, a display name, a
 * receiver id and a MessageRequestData, and can be flattened into and rebuilt from an Android
 * Parcel. The getters and setters read and write the fields directly. writeToParcel and the
 * protected Parcel constructor must handle the six fields in the same order. CREATOR is the static
 * hook Android uses to run that constructor when it rebuilds an instance.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Messages implements Parcelable {

    /**
     * Stored as a plain boolean but sent through a Parcel as one byte, because Parcel is written
     * here with writeByte rather than a boolean call.
     */
    private boolean isLoadMore;
    private int countMessage;
    private String displayName;
    private int receiverID;
    private MessageRequestData requestData;
    private List<MessageContent> messageContent;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    public int getCountMessage() {
        return countMessage;
    }

    public void setCountMessage(int countMessage) {
        this.countMessage = countMessage;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getReceiverID() {
        return receiverID;
    }

    public void setReceiverID(int receiverID) {
        this.receiverID = receiverID;
    }

    public MessageRequestData getRequestData() {
        return requestData;
    }

    public void setRequestData(MessageRequestData requestData) {
        this.requestData = requestData;
    }

    public List<MessageContent> getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(List<MessageContent> messageContent) {
        this.messageContent = messageContent;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so moving or adding a field on
     * one side without the other shifts every later value into the wrong field.
     */
    protected Messages(Parcel in) {
        // Any non-zero byte means true, matching the 1 or 0 that writeToParcel writes.
        isLoadMore = in.readByte() != 0;
        countMessage = in.readInt();
        displayName = in.readString();
        receiverID = in.readInt();
        requestData = in.readParcelable(MessageRequestData.class.getClassLoader());
        // A new list is created first because readList fills the list it is given; the list's
        // items are rebuilt with MessageContent's class loader.
        messageContent = new ArrayList<>();
        in.readList(messageContent, MessageContent.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isLoadMore ? 1 : 0));
        dest.writeInt(countMessage);
        dest.writeString(displayName);
        dest.writeInt(receiverID);
        // writeParcelable also writes the nested object's class name, which lets readParcelable in
        // the constructor find that type's creator.
        dest.writeParcelable(requestData, flags);
        dest.writeList(messageContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this field by name; createFromParcel delegates to the Parcel constructor
     * and newArray only allocates an empty typed array.
     */
    public static final Parcelable.Creator<Messages> CREATOR = new Parcelable.Creator<Messages>() {
        @Override
        public Messages createFromParcel(Parcel in) {
            return new Messages(in);
        }

        @Override
        public Messages[] newArray(int size) {
            return new Messages[size];
        }
    };

    @Override
    public String toString() {
        return "Messages{" +
                "countMessage=" + countMessage +
                ", displayName='" + displayName + '\'' +
                ", isLoadMore=" + isLoadMore +
                ", receiverID=" + receiverID +
                ", requestData=" + requestData +
                ", messageContent=" + messageContent +
                '}';
    }
}
