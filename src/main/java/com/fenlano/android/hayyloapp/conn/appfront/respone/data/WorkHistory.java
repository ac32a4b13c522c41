/*
 * Holds a count, an isLoadMore flag and a list of WorkHistoryData entries, and carries them
 * between Android components as a Parcelable. writeToParcel stores the int count, a 1 or 0 byte
 * for the flag and then the list, and the Parcel constructor reads them back in that order.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class WorkHistory implements Parcelable{

    private int countWorkHistory;
    private boolean isLoadMore;
    private List<WorkHistoryData> workHistoryData; //已接活动列表

    /**
     * This is the only constructor and it is protected, so code outside this package and its
     * subclasses obtains instances through CREATOR.
     */
    protected WorkHistory(Parcel in) {
        countWorkHistory = in.readInt();
        isLoadMore = in.readByte() != 0;
        // The list is created first and readList appends into it, so workHistoryData is non-null
        // after unparcelling; the class loader lets each element be rebuilt through
        // WorkHistoryData's CREATOR.
        workHistoryData = new ArrayList<>();
        in.readList(workHistoryData, WorkHistoryData.class.getClassLoader());
    }

    public static final Creator<WorkHistory> CREATOR = new Creator<WorkHistory>() {
        @Override
        public WorkHistory createFromParcel(Parcel in) {
            return new WorkHistory(in);
        }

        @Override
        public WorkHistory[] newArray(int size) {
            return new WorkHistory[size];
        }
    };

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public void setIsLoadMore(boolean isLoadMore) {
        this.isLoadMore = isLoadMore;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(countWorkHistory);
        // For example, isLoadMore true is written as byte 1, which the constructor's readByte() !=
        // 0 turns back into true.
        dest.writeByte((byte) (isLoadMore ? 1 : 0));
        dest.writeList(workHistoryData);
    }

    @Override
    public String toString() {
        return "WorkHistory{" +
                "countWorkHistory = " + countWorkHistory + "isLoadMore = " + isLoadMore + ", workHistoryData = " + workHistoryData + '}';
    }

    public int getCountWorkHistory() {
        return countWorkHistory;
    }

    public void setCountWorkHistory(int countWorkHistory) {
        this.countWorkHistory = countWorkHistory;
    }

    public List<WorkHistoryData> getWorkHistoryData() {
        return workHistoryData;
    }

    public void setWorkHistoryData(List<WorkHistoryData> workHistoryData) {
        this.workHistoryData = workHistoryData;
    }
}
