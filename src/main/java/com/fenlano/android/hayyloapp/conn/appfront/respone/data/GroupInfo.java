/*
 * Holds a group name and a headcount and lets Android pass them through a Parcel. writeToParcel
 * writes the name and then the count, the Parcel constructor reads them back in that order, and
 * CREATOR wraps that constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupInfo implements Parcelable {
    private String groupName;
    /**
     * Is 0 when never set; the value is not checked, so a negative count is carried through
     * unchanged.
     */
    private int numberPeople;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getNumberPeople() {
        return numberPeople;
    }

    public void setNumberPeople(int numberPeople) {
        this.numberPeople = numberPeople;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The string must come before the int because the constructor calls readString first;
        // reversing only one side would read the wrong values.
        dest.writeString(this.groupName);
        dest.writeInt(this.numberPeople);
    }

    public GroupInfo() {
    }

    protected GroupInfo(Parcel in) {
        this.groupName = in.readString();
        this.numberPeople = in.readInt();
    }

    public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {
        @Override
        public GroupInfo createFromParcel(Parcel source) {
            return new GroupInfo(source);
        }

        @Override
        public GroupInfo[] newArray(int size) {
            return new GroupInfo[size];
        }
    };
}
