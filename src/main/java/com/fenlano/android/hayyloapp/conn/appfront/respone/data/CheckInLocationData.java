/*
 * Carries one client's name, avatar, address and id, a server date-time string and two ints, and
 * moves them between Android components as a Parcelable. writeToParcel emits five strings and then
 * two ints. The Parcel constructor reads them back in that same order, and CREATOR uses that
 * constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckInLocationData implements Parcelable {
    public String clientName, clientAvatar, clientAddress , clientID;
    public String serverDateTime;
    public int timeNoShow;
    public int checkInType;

    /**
     * This order fixes the parcel layout. A field added only here, or added at a different
     * position than in the constructor, shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientName);
        dest.writeString(this.clientAvatar);
        dest.writeString(this.clientAddress);
        dest.writeString(this.clientID);
        dest.writeString(this.serverDateTime);
        dest.writeInt(this.timeNoShow);
        dest.writeInt(this.checkInType);
    }

    public CheckInLocationData() {
    }

    /**
     * Mirrors the order in writeToParcel; strings that were written as null are read back as null.
     */
    protected CheckInLocationData(Parcel in) {
        this.clientName = in.readString();
        this.clientAvatar = in.readString();
        this.clientAddress = in.readString();
        this.clientID = in.readString();
        this.serverDateTime = in.readString();
        this.timeNoShow = in.readInt();
        this.checkInType = in.readInt();
    }

    public static final Creator<CheckInLocationData> CREATOR = new Creator<CheckInLocationData>() {
        @Override
        public CheckInLocationData createFromParcel(Parcel source) {
            return new CheckInLocationData(source);
        }

        @Override
        public CheckInLocationData[] newArray(int size) {
            return new CheckInLocationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
