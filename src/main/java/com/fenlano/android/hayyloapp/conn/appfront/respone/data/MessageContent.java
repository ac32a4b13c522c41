/*
 * One chat message: numeric message and sender ids, the sender avatar, the text, and two date
 * strings, with a getter and a setter for each. It is Parcelable, so writeToParcel and the Parcel
 * constructor must keep the same six-field order, and CREATOR calls that constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageContent implements Parcelable {
    private int messageID;
    private String senderAvatar;
    private String message;

    private int senderID;

    private String postDate;

    private String serverDateTime;

    /**
     * The only constructor declared, so there is no no-argument constructor. Because it is
     * protected, only this package and subclasses can call it, and other code gets instances
     * through CREATOR.
     */
    protected MessageContent(Parcel in) {
        messageID = in.readInt();
        senderAvatar = in.readString();
        message = in.readString();
        senderID = in.readInt();
        postDate = in.readString();
        serverDateTime = in.readString();
    }

    public static final Creator<MessageContent> CREATOR = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel in) {
            return new MessageContent(in);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };

    public int getMessageID() {
        return messageID;
    }

    public void setMessageID(int messageID) {
        this.messageID = messageID;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public void setSenderAvatar(String senderAvatar) {
        this.senderAvatar = senderAvatar;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSenderID() {
        return senderID;
    }

    public void setSenderID(int senderID) {
        this.senderID = senderID;
    }

    public String getPostDate() {
        return postDate;
    }

    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    public String getServerDateTime() {
        return serverDateTime;
    }

    public void setServerDateTime(String serverDateTime) {
        this.serverDateTime = serverDateTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is message id, avatar, text, sender id, post date, server time. Ints and
        // strings alternate, so a mistake in the order reads a value of the wrong type.
        dest.writeInt(messageID);
        dest.writeString(senderAvatar);
        dest.writeString(message);
        dest.writeInt(senderID);
        dest.writeString(postDate);
        dest.writeString(serverDateTime);
    }

    @Override
    public String toString() {
        // Includes the message text and the avatar, so anything that logs this object also logs
        // the message content.
        return "MessageContent{" +
                "messageID=" + messageID +
                ", senderAvatar='" + senderAvatar + '\'' +
                ", message='" + message + '\'' +
                ", senderID=" + senderID +
                ", postDate='" + postDate + '\'' +
                ", serverDateTime='" + serverDateTime + '\'' +
                '}';
    }
}
