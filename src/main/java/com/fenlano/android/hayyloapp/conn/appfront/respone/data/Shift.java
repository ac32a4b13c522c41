/*
 * Represents one shift with an int ID, working date and time strings, an int status and a server
 * date-time string, and makes it Parcelable. Constants name status codes 1 to 6 and 9 and icon
 * codes 11 to 15, and the two sets share no values.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class Shift implements Parcelable
{
    private static final String TAG = Shift.class.getSimpleName();
    public static final int SHIFT_STATUS_APPLIED = 1;
    public static final int SHIFT_STATUS_ACCEPTED = 2;
    public static final int SHIFT_STATUS_COMPLETED = 3;
    public static final int SHIFT_STATUS_END_ASSIGNMENT = 4;

    public static final int SHIFT_STATUS_PAID = 5;
    public static final int SHIFT_STATUS_CANCEL = 6;
    public static final int SHIFT_STATUS_FAIL = 9;

    // Value to show icon from common
    public static final int ICON_X_RED = 11;
    public static final int ICON_X_GRAY = 12;
    public static final int ICON_CLOCK = 13;
    public static final int ICON_TICK_GRAY = 14;
    public static final int ICON_TICK_GREEN = 15;


    /**
     * The fields are public as well as having accessors, so code can change them directly;
     * serverDateTime has no getter or setter.
     */
    public int shiftID;
    public String workingDate;
    public String workingTime;
    public int shiftStatus;
    public String serverDateTime;

    public Shift() {
    }

    /**
     * Reads the five values in the order writeToParcel writes them: int, string, string, int,
     * string.
     */
    private Shift(Parcel src) {
        shiftID = src.readInt();
        workingDate = src.readString();
        workingTime = src.readString();
        shiftStatus = src.readInt();
        serverDateTime = src.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shiftID);
        dest.writeString(workingDate);
        dest.writeString(workingTime);
        dest.writeInt(shiftStatus);
        dest.writeString(serverDateTime);
    }


    public static final Creator<Shift> CREATOR = new Creator<Shift>() {
        @Override
        public Shift createFromParcel(Parcel source) {
            return new Shift(source);
        }

        @Override
        public Shift[] newArray(int size) {
            return new Shift[size];
        }
    };

    public int getShiftID() {
        return shiftID;
    }

    public void setShiftID(int shiftID) {
        this.shiftID = shiftID;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public String getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(String workingTime) {
        this.workingTime = workingTime;
    }

    public int getShiftStatus() {
        return shiftStatus;
    }

    public void setShiftStatus(int shiftStatus) {
        this.shiftStatus = shiftStatus;
    }

    /**
     * Leaves out serverDateTime, so two shifts that differ only in that field print the same. For
     * example, ID 7 with status 2 and a null date gives Shift{shiftID=7, workingDate='null', ...,
     * shiftStatus=2}.
     */
    @Override
    public String toString() {
        return "Shift{" +
                "shiftID=" + shiftID +
                ", workingDate='" + workingDate + '\'' +
                ", workingTime='" + workingTime + '\'' +
                ", shiftStatus=" + shiftStatus +
                '}';
    }
}
