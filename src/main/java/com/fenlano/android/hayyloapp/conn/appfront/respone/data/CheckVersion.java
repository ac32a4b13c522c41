/*
 * Carries a version check result, made up of an int Newest, a Force string and a URL string, with
 * getters, setters and Parcelable support. The Parcel constructor reads an int, a string and a
 * string in the same order writeToParcel writes them. CREATOR rebuilds instances through that
 * constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CheckVersion implements Parcelable {
    private int Newest;
    /**
     * Force is kept as raw text, so its value has to be interpreted wherever it is read.
     */
    private String Force;
    private String URL;

    public int getNewest() {
        return Newest;
    }

    public void setNewest(int newest) {
        Newest = newest;
    }

    public String getForce() {
        return Force;
    }

    public void setForce(String force) {
        Force = force;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    /**
     * Leaves Newest at 0 and both strings null until the setters are called.
     */
    public CheckVersion() {
    }

    protected CheckVersion(Parcel in) {
        Newest = in.readInt();
        Force = in.readString();
        URL = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Newest);
        dest.writeString(Force);
        dest.writeString(URL);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The output starts with "Version{" rather than the class name, so searches in logs should use
     * that text.
     */
    @Override
    public String toString() {
        return "Version{" +
                "Newest=" + Newest +
                ", Force='" + Force + '\'' +
                ", URL='" + URL + '\'' +
                '}';
    }

    public static final Creator<CheckVersion> CREATOR = new Creator<CheckVersion>() {
        @Override
        public CheckVersion createFromParcel(Parcel in) {
            return new CheckVersion(in);
        }

        @Override
        public CheckVersion[] newArray(int size) {
            return new CheckVersion[size];
        }
    };
}
