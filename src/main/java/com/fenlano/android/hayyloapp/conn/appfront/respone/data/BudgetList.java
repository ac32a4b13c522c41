/*
 * Wraps a list of budget entries together with a flag saying whether more can be loaded, and lets
 * both cross Android components as Parcelables. The outer object writes the flag as one byte and
 * the entries with writeList. On the way back it rebuilds the entries into a fresh ArrayList,
 * using BudgetData's class loader. BudgetData writes four strings and then two nullable Doubles,
 * each preceded by a presence byte, and reads them back in the same order.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BudgetList implements Parcelable {
    public boolean isLoadMore;
    public List<BudgetData> budgetList;

    public BudgetList() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as byte 1 for true and 0 for false; the reading side treats any
        // non-zero byte as true.
        dest.writeByte(this.isLoadMore ? (byte) 1 : (byte) 0);
        dest.writeList(this.budgetList);
    }

    protected BudgetList(Parcel in) {
        this.isLoadMore = in.readByte() != 0;
        // readList fills an existing list, so a new empty ArrayList has to be created first.
        this.budgetList = new ArrayList<BudgetData>();
        // Passing BudgetData's class loader lets readList find BudgetData.CREATOR for each item.
        in.readList(this.budgetList, BudgetData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BudgetList> CREATOR = new Parcelable.Creator<BudgetList>() {
        @Override
        public BudgetList createFromParcel(Parcel source) {
            return new BudgetList(source);
        }

        @Override
        public BudgetList[] newArray(int size) {
            return new BudgetList[size];
        }
    };

    public static class BudgetData implements Parcelable {

        public String budgetId, budgetName, startDate, endDate;
        /**
         * Boxed Double lets an amount be absent, and the presence byte keeps null distinct from
         * 0.0 through the parcel.
         */
        public Double originalAmount, outstandingBalance;

        protected BudgetData(Parcel in) {
            this.budgetId = in.readString();
            this.budgetName = in.readString();
            this.startDate = in.readString();
            this.endDate = in.readString();
            // Byte 0 marks a null amount, with no double following; any other byte means a double
            // comes next.
            if (in.readByte() == 0) {
                originalAmount = null;
            } else {
                originalAmount = in.readDouble();
            }
            if (in.readByte() == 0) {
                outstandingBalance = null;
            } else {
                outstandingBalance = in.readDouble();
            }
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(budgetId);
            dest.writeString(budgetName);
            dest.writeString(startDate);
            dest.writeString(endDate);
            // Example: originalAmount null and outstandingBalance 12.5 are written as byte 0, then
            // byte 1 followed by the double 12.5. The constructor reads these back as null and
            // 12.5.
            if (originalAmount == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(originalAmount);
            }
            if (outstandingBalance == null) {
                dest.writeByte((byte) 0);
            } else {
                dest.writeByte((byte) 1);
                dest.writeDouble(outstandingBalance);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Parcelable.Creator<BudgetData> CREATOR = new Parcelable.Creator<BudgetData>() {
            @Override
            public BudgetData createFromParcel(Parcel source) {
                return new BudgetData(source);
            }

            @Override
            public BudgetData[] newArray(int size) {
                return new BudgetData[size];
            }
        };
    }
}
