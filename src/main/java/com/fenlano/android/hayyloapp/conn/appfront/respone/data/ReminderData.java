/*
 * Holds one reminder entry (request id and title, shift status, working date and server timestamp)
 * and lets Android pass it between components as a Parcel. writeToParcel writes the five fields as
 * int, string, int, string, string. The protected Parcel constructor, reached through CREATOR,
 * reads them back in that exact order. A field added on one side has to be added at the same
 * position on the other, or every later value is read into the wrong field.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ReminderData implements Parcelable {

    private int requestID;

    private String requestTitle;

    private int shiftStatus;

    private String workingDate;

    private String serverDateTime;

    /**
     * This is the only constructor. Outside this package and its subclasses, instances can
     * therefore only be rebuilt from a Parcel through CREATOR.
     */
    protected ReminderData(Parcel in) {
        requestID = in.readInt();
        requestTitle = in.readString();
        shiftStatus = in.readInt();
        workingDate = in.readString();
        serverDateTime = in.readString();
    }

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

    public int getShiftStatus() {
        return shiftStatus;
    }

    public void setShiftStatus(int shiftStatus) {
        this.shiftStatus = shiftStatus;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public void setServerDateTime(String serverDateTime) {
        this.serverDateTime = serverDateTime;
    }

    public String getServerDateTime() {
        return serverDateTime;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, so no special content flag is
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestID);
        dest.writeString(requestTitle);
        dest.writeInt(shiftStatus);
        dest.writeString(workingDate);
        dest.writeString(serverDateTime);
    }

    @Override
    public String toString() {
        return "RemimderData{" +
                "requestID=" + requestID +
                ", requestTitle='" + requestTitle + '\'' +
                ", shiftStatus='" + shiftStatus +
                ", workingDate='" + workingDate + '\'' +
                ", serverDateTime='" + serverDateTime + '\'' +
                '}';
    }

    /**
     * The Parcelable mechanism looks up CREATOR by name to rebuild instances. newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<ReminderData> CREATOR = new Creator<ReminderData>() {
        @Override
        public ReminderData createFromParcel(Parcel in) {
            return new ReminderData(in);
        }

        @Override
        public ReminderData[] newArray(int size) {
            return new ReminderData[size];
        }
    };
}
