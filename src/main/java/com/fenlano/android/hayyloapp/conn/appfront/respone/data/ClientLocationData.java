/*
 * Describes one client's location record: names, avatar, address, latitude and longitude as
 * strings, id, last update and a connection flag. The record is mapped from JSON with Gson and
 * passed between Android components as a Parcelable. writeToParcel emits nine strings and then one
 * int, and the Parcel constructor reads them in the same order. The selected flag is never
 * parcelled.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ClientLocationData implements Parcelable {

    public static final int YES = 1;

    public String clientFirstName;
    public String clientLastName;
    public String clientName;
    public String clientAvatar;
    public String clientAddress;
    /**
     * Coordinates stay as strings and must be parsed before they are used as numbers.
     */
    public String lon;
    public String lat;

    /**
     * The JSON key "userID" fills clientID.
     */
    @SerializedName("userID")
    public String clientID;

    /**
     * The JSON key "lastUpdated" fills serverDateTime.
     */
    @SerializedName("lastUpdated")
    public String serverDateTime;

    public int isConnected;

    /**
     * Not written to the parcel, so after a round trip through CREATOR it is false again.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * True only when isConnected equals YES (1); 0 or any other value gives false.
     */
    public boolean isConnected() {
        return isConnected == ClientLocationData.YES;
    }

    /**
     * Joins the first and last name with a space and ignores the clientName field. A null part
     * appears as the text "null", so first name "Ann" with a null last name gives "Ann null".
     */
    public String getClientName() {
        return clientFirstName + " " + clientLastName;
    }

    public String getClientID() {
        return clientID;
    }

    public String getClientAvatar() {
        return clientAvatar;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * This field order must match the Parcel constructor exactly, with clientID first and
     * isConnected last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.clientID);
        dest.writeString(this.clientFirstName);
        dest.writeString(this.clientLastName);
        dest.writeString(this.clientName);
        dest.writeString(this.clientAvatar);
        dest.writeString(this.clientAddress);
        dest.writeString(this.lon);
        dest.writeString(this.lat);
        dest.writeString(this.serverDateTime);
        dest.writeInt(this.isConnected);
    }

    public ClientLocationData() {
    }

    protected ClientLocationData(Parcel in) {
        this.clientID = in.readString();
        this.clientFirstName = in.readString();
        this.clientLastName = in.readString();
        this.clientName = in.readString();
        this.clientAvatar = in.readString();
        this.clientAddress = in.readString();
        this.lon = in.readString();
        this.lat = in.readString();
        this.serverDateTime = in.readString();
        this.isConnected = in.readInt();
    }

    public static final Creator<ClientLocationData> CREATOR = new Creator<ClientLocationData>() {
        @Override
        public ClientLocationData createFromParcel(Parcel source) {
            return new ClientLocationData(source);
        }

        @Override
        public ClientLocationData[] newArray(int size) {
            return new ClientLocationData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
