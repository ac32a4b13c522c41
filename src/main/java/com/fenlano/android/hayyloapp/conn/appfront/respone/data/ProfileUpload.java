/*
 * Wraps a single profileImage string and makes it Parcelable. writeToParcel writes that one string
 * and the Parcel constructor reads it back.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileUpload implements Parcelable {

    private String profileImage;

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    /**
     * The only constructor takes a Parcel, so code that holds no Parcel cannot create this class
     * with new.
     */
    protected ProfileUpload(Parcel in) {
        this.profileImage = in.readString();
    }

    public static final Creator<ProfileUpload> CREATOR = new Creator<ProfileUpload>() {
        @Override
        public ProfileUpload createFromParcel(Parcel source) {
            return new ProfileUpload(source);
        }

        @Override
        public ProfileUpload[] newArray(int size) {
            return new ProfileUpload[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.profileImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
