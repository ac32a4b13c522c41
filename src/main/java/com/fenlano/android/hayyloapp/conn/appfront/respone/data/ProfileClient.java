/*
 * Holds a client's identity, avatar, location, age, introduction and primary contact as nine
 * string fields, and makes them Parcelable. writeToParcel and the Parcel constructor handle the
 * fields in the same order, which is all that keeps each value in its own field after a round
 * trip.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileClient implements Parcelable {
    /**
     * The ID is kept as a String like every other field here, so nothing in this class checks that
     * it is numeric.
     */
    private String clientID;
    private String clientName;
    private String clientAvatar;
    private String location;
    private String clientContactNumber;
    /**
     * Age is a String too, so any parsing or range check happens outside this class.
     */
    private String clientAge;
    private String clientIntroduce;
    private String primaryContactName;
    private String primaryContactNumber;

    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public String getClientAvatar() {
        return clientAvatar;
    }

    public void setClientAvatar(String clientAvatar) {
        this.clientAvatar = clientAvatar;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getClientContactNumber() {
        return clientContactNumber;
    }

    public void setClientContactNumber(String clientContactNumber) {
        this.clientContactNumber = clientContactNumber;
    }

    public String getClientAge() {
        return clientAge;
    }

    public void setClientAge(String clientAge) {
        this.clientAge = clientAge;
    }

    public String getClientIntroduce() {
        return clientIntroduce;
    }

    public void setClientIntroduce(String clientIntroduce) {
        this.clientIntroduce = clientIntroduce;
    }

    public String getPrimaryContactName() {
        return primaryContactName;
    }

    public void setPrimaryContactName(String primaryContactName) {
        this.primaryContactName = primaryContactName;
    }

    public String getPrimaryContactNumber() {
        return primaryContactNumber;
    }

    public void setPrimaryContactNumber(String primaryContactNumber) {
        this.primaryContactNumber = primaryContactNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nine writeString calls in declaration order. The Parcel constructor reads them back in
        // the same sequence. Adding a field means adding it at the same position in both places.
        dest.writeString(this.clientID);
        dest.writeString(this.clientName);
        dest.writeString(this.clientAvatar);
        dest.writeString(this.location);
        dest.writeString(this.clientContactNumber);
        dest.writeString(this.clientAge);
        dest.writeString(this.clientIntroduce);
        dest.writeString(this.primaryContactName);
        dest.writeString(this.primaryContactNumber);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Leaves all nine fields null until the setters run.
     */
    public ProfileClient() {
    }

    /**
     * Each readString returns null where null was written. An unset field on the sending side
     * therefore arrives as null, not as an empty string.
     */
    protected ProfileClient(Parcel in) {
        this.clientID = in.readString();
        this.clientName = in.readString();
        this.clientAvatar = in.readString();
        this.location = in.readString();
        this.clientContactNumber = in.readString();
        this.clientAge = in.readString();
        this.clientIntroduce = in.readString();
        this.primaryContactName = in.readString();
        this.primaryContactNumber = in.readString();
    }

    /**
     * The platform looks up this CREATOR to rebuild instances, and newArray sizes the arrays used
     * when a batch of them is unparcelled.
     */
    public static final Creator<ProfileClient> CREATOR = new Creator<ProfileClient>() {
        @Override
        public ProfileClient createFromParcel(Parcel source) {
            return new ProfileClient(source);
        }

        @Override
        public ProfileClient[] newArray(int size) {
            return new ProfileClient[size];
        }
    };
}
