/*
 * Client profile for a health team entry, made of seven strings and an age, all public and
 * mutable. It can be sent through a Parcel: writeToParcel and the Parcel constructor go over the
 * eight fields in the same order, and CREATOR links the Parcel back to that constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthTeamData implements Parcelable {

    public String clientUserId;
    public String clientName;
    public String clientAddress;
    public String shiftClientAvatar;
    public String clientIntroduce;
    public String clientHomePhone;
    public String clientMobilePhone;
    /**
     * A primitive int, so it is 0 rather than null when never set, and that 0 travels through the
     * Parcel as it is.
     */
    public int clientAge;

    public HealthTeamData() {
    }

    /**
     * Reads the seven strings and then the int, in the exact order writeToParcel writes them; a
     * new field must be added at the same position on both sides.
     */
    protected HealthTeamData(Parcel in) {
        this.clientUserId = in.readString();
        this.clientName = in.readString();
        this.clientAddress = in.readString();
        this.shiftClientAvatar = in.readString();
        this.clientIntroduce = in.readString();
        this.clientHomePhone = in.readString();
        this.clientMobilePhone = in.readString();
        this.clientAge = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientUserId);
        dest.writeString(this.clientName);
        dest.writeString(this.clientAddress);
        dest.writeString(this.shiftClientAvatar);
        dest.writeString(this.clientIntroduce);
        dest.writeString(this.clientHomePhone);
        dest.writeString(this.clientMobilePhone);
        dest.writeInt(this.clientAge);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HealthTeamData> CREATOR = new Creator<HealthTeamData>() {
        @Override
        public HealthTeamData createFromParcel(Parcel source) {
            return new HealthTeamData(source);
        }

        @Override
        public HealthTeamData[] newArray(int size) {
            return new HealthTeamData[size];
        }
    };
}
