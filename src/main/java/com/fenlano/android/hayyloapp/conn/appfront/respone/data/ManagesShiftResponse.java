/*
 * Describes a page of shifts: whether more pages can be loaded, which tab the page belongs to, and
 * the shift entries. The outer object and each ShiftData are both Parcelable. The outer
 * writeToParcel writes the flag, the tab and the list, and the list is written element by element
 * through ShiftData.writeToParcel. Reading goes back through createTypedArrayList with
 * ShiftData.CREATOR, so the read and write orders must match at both levels.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ManagesShiftResponse implements Parcelable {
    /**
     * The field is public and also has an isLoadMore() getter; both give the same value.
     */
    public boolean isLoadMore;
    public int tabType;
    public List<ShiftData> shiftData;
    public static final int CANCEL = 1;
    public static final int ADD_TIME = 2;
    public static final int EDIT_TIME = 3;
    public static final int HIDE_TIME = 4;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public int getTabType() {
        return tabType;
    }

    public List<ShiftData> getShiftDataList() {
        return shiftData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as one byte, 1 for true and 0 for false; the constructor treats
        // any nonzero byte as true.
        dest.writeByte(this.isLoadMore ? (byte) 1 : (byte) 0);
        dest.writeInt(this.tabType);
        // writeTypedList writes the element count and then each ShiftData; a null list is written
        // so that createTypedArrayList returns null, and an empty list comes back empty.
        dest.writeTypedList(this.shiftData);
    }

    public ManagesShiftResponse() {
    }

    /**
     * Must read the byte, the int and the list in the same order in which they were written.
     */
    protected ManagesShiftResponse(Parcel in) {
        this.isLoadMore = in.readByte() != 0;
        this.tabType = in.readInt();
        // Uses the nested class's CREATOR for each element, so any change to ShiftData's Parcel
        // layout also affects this list.
        this.shiftData = in.createTypedArrayList(ShiftData.CREATOR);
    }

    public static final Creator<ManagesShiftResponse> CREATOR = new Creator<ManagesShiftResponse>() {
        @Override
        public ManagesShiftResponse createFromParcel(Parcel source) {
            return new ManagesShiftResponse(source);
        }

        @Override
        public ManagesShiftResponse[] newArray(int size) {
            return new ManagesShiftResponse[size];
        }
    };

    /**
     * Static nested class, so it can be built and parceled without an outer ManagesShiftResponse;
     * it has getters but no setters.
     */
    public static class ShiftData implements Parcelable {
        private String shiftID;

        private String shiftDate;

        private String shiftTime;

        /**
         * The only numeric field of a shift; the others, including cost and distance, are kept as
         * strings.
         */
        private int shiftStatus;

        private String timeSpent;

        private String travelDistance;

        private String clientTravel;

        private String expensesCost;

        private String expensesDescription;

        private String notes;

        public String getShiftID() {
            return shiftID;
        }

        public String getShiftDate() {
            return shiftDate;
        }

        public String getShiftTime() {
            return shiftTime;
        }

        public int getShiftStatus() {
            return shiftStatus;
        }

        public String getTimeSpent() {
            return timeSpent;
        }

        public String getTravelDistance() {
            return travelDistance;
        }

        public String getExpensesCost() {
            return expensesCost;
        }

        public String getExpensesDescription() {
            return expensesDescription;
        }

        public String getNotes() {
            return notes;
        }

        public String getClientTravel() {
            return clientTravel;
        }

        public ShiftData() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shiftID);
            dest.writeString(this.shiftDate);
            dest.writeString(this.shiftTime);
            dest.writeInt(this.shiftStatus);
            dest.writeString(this.timeSpent);
            dest.writeString(this.travelDistance);
            dest.writeString(this.clientTravel);
            dest.writeString(this.expensesCost);
            dest.writeString(this.expensesDescription);
            dest.writeString(this.notes);
        }

        /**
         * Mirrors writeToParcel field for field; status is the one readInt among nine readString
         * calls.
         */
        protected ShiftData(Parcel in) {
            this.shiftID = in.readString();
            this.shiftDate = in.readString();
            this.shiftTime = in.readString();
            this.shiftStatus = in.readInt();
            this.timeSpent = in.readString();
            this.travelDistance = in.readString();
            this.clientTravel = in.readString();
            this.expensesCost = in.readString();
            this.expensesDescription = in.readString();
            this.notes = in.readString();
        }

        public static final Creator<ShiftData> CREATOR = new Creator<ShiftData>() {
            @Override
            public ShiftData createFromParcel(Parcel source) {
                return new ShiftData(source);
            }

            @Override
            public ShiftData[] newArray(int size) {
                return new ShiftData[size];
            }
        };
    }
}
