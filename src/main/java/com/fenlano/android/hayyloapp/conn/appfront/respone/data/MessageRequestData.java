/*
 * Holds a request's int id and title, passed between Android components through a Parcel, with the
 * id written and read before the title.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageRequestData implements Parcelable {

    private int requestID;
    private String requestTitle;

    /**
     * Protected and the only constructor, so there is no no-argument form; instances come from
     * CREATOR, this package or subclasses.
     */
    protected MessageRequestData(Parcel in) {
        requestID = in.readInt();
        requestTitle = in.readString();
    }

    public static final Creator<MessageRequestData> CREATOR = new Creator<MessageRequestData>() {
        @Override
        public MessageRequestData createFromParcel(Parcel in) {
            return new MessageRequestData(in);
        }

        @Override
        public MessageRequestData[] newArray(int size) {
            return new MessageRequestData[size];
        }
    };

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public String getRequestTitle() {
        return requestTitle;
    }

    public void setRequestTitle(String requestTitle) {
        this.requestTitle = requestTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestID);
        dest.writeString(requestTitle);
    }

    @Override
    public String toString() {
        // The text starts with "RequestData" rather than the class name, so searches in the logs
        // must use that prefix.
        return "RequestData{" +
                "requestID=" + requestID +
                ", requestTitle='" + requestTitle + '\'' +
                '}';
    }
}
