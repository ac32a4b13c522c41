/*
 * Holds one entry made of an int ID and two strings, and moves it between Android components as a
 * Parcelable. writeToParcel writes the int and then both strings, and the Parcel constructor reads
 * them back in the same order. CREATOR is what WorkHistory's readList uses to rebuild each entry
 * in its list.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkHistoryData implements Parcelable{

    /**
     * This is the only constructor, declared before the fields it assigns; its read order of int,
     * string, string must match writeToParcel.
     */
    protected WorkHistoryData(Parcel in) {
        workerRequestID = in.readInt();
        workerAvatar = in.readString();
        requestMessage = in.readString();
    }

    public static final Creator<WorkHistoryData> CREATOR = new Creator<WorkHistoryData>() {
        @Override
        public WorkHistoryData createFromParcel(Parcel in) {
            return new WorkHistoryData(in);
        }

        @Override
        public WorkHistoryData[] newArray(int size) {
            return new WorkHistoryData[size];
        }
    };

    private int workerRequestID;  //工人申请(请求)的ID
    private String workerAvatar;  //工人头像URL
    private String requestMessage; //工人已接活动名


    public int getWorkerRequestID() {
        return workerRequestID;
    }

    /**
     * The setters let a caller change an entry after it has been unparcelled, and the next
     * writeToParcel writes the new values.
     */
    public void setWorkerRequestID(int workerRequestID) {
        this.workerRequestID = workerRequestID;
    }

    public String getWorkerAvatar() {
        return workerAvatar;
    }

    public void setWorkerAvatar(String workerAvatar) {
        this.workerAvatar = workerAvatar;
    }

    public String getRequestMessage() {
        return requestMessage;
    }

    public void setRequestMessage(String requestMessage) {
        this.requestMessage = requestMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(workerRequestID);
        dest.writeString(workerAvatar);
        dest.writeString(requestMessage);
    }

    /**
     * The two strings are wrapped in single quotes, so a null avatar shows as 'null'.
     */
    @Override
    public String toString() {
        return "WorkHistoryData{" +
                "workerRequestID=" + workerRequestID +
                ", workerAvatar='" + workerAvatar + '\'' +
                ", requestMessage='" + requestMessage + '\'' +
                '}';
    }
}
