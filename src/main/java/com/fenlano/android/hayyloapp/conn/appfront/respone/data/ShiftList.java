/*
 * Holds one request's shift listing, its IDs, title, tab type, count and the list of Shift items,
 * and can be passed between Android components as a Parcelable. writeToParcel and the private
 * Parcel constructor form one pair: they must write and read the same fields in the same order,
 * the five ints and the title string first and the shift list last. CREATOR is the entry point the
 * platform uses to rebuild an instance, and it calls that private constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShiftList implements Parcelable {
    private static final String TAG = ShiftList.class.getSimpleName();

    public int requestID;
    public int userID;
    public int workerID;
    public String requestTitle;
    public int shiftTabType;
    public int countRequestShift;
    /**
     * Starts as an empty list rather than null because the Parcel constructor fills it with
     * readList, which adds into an existing list instead of returning a new one.
     */
    public List<Shift> shiftData = new ArrayList<>();

    public ShiftList() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field names,
     * so any mismatch shifts every later read.
     */
    private ShiftList(Parcel in) {
        requestID = in.readInt();
        userID = in.readInt();
        workerID = in.readInt();
        requestTitle = in.readString();
        shiftTabType = in.readInt();
        countRequestShift = in.readInt();
        // Uses Shift's class loader to rebuild each element that writeList wrote with its type
        // tag. The elements are appended to the empty list set up at declaration.
        in.readList(shiftData, Shift.class.getClassLoader());
    }

    /**
     * Required by Parcelable. newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<ShiftList> CREATOR = new Creator<ShiftList>() {
        @Override
        public ShiftList createFromParcel(Parcel in) {
            return new ShiftList(in);
        }

        @Override
        public ShiftList[] newArray(int size) {
            return new ShiftList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestID);
        dest.writeInt(userID);
        dest.writeInt(workerID);
        dest.writeString(requestTitle);
        dest.writeInt(shiftTabType);
        dest.writeInt(countRequestShift);
        // Written last, so a field added to this class must go in the same position in both this
        // method and the Parcel constructor.
        dest.writeList(shiftData);
    }

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public int getWorkerID() {
        return workerID;
    }

    public void setWorkerID(int workerID) {
        this.workerID = workerID;
    }

    public String getRequestTitle() {
        return requestTitle;
    }

    public void setRequestTitle(String requestTitle) {
        this.requestTitle = requestTitle;
    }

    public int getShiftTabType() {
        return shiftTabType;
    }

    public void setShiftTabType(int shiftTabType) {
        this.shiftTabType = shiftTabType;
    }

    public int getCountRequestShift() {
        return countRequestShift;
    }

    public void setCountRequestShift(int countRequestShift) {
        this.countRequestShift = countRequestShift;
    }

    public List<Shift> getShiftData() {
        return shiftData;
    }

    public void setShiftData(List<Shift> shiftData) {
        this.shiftData = shiftData;
    }

    @Override
    public String toString() {
        // Includes shiftData, so the output also contains each Shift's own toString.
        return "ShiftList{" +
                "requestID=" + requestID +
                ", userID=" + userID +
                ", workerID=" + workerID +
                ", requestTitle='" + requestTitle + '\'' +
                ", shiftTabType=" + shiftTabType +
                ", countRequestShift=" + countRequestShift +
                ", shiftData=" + shiftData +
                '}';
    }
}
