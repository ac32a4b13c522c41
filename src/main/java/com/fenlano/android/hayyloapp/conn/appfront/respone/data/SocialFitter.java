/*
 * Describes one social feed filter option, a key, value, title and avatar plus two int activity
 * flags, and can pass through a Parcel. The flag setters store the raw int, and the getters report
 * true only when the stored value is 1. writeToParcel and the protected Parcel constructor handle
 * the six fields in the same order. Only the Parcel constructor is declared, so outside the
 * package and subclasses an instance is made only through CREATOR.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialFitter implements Parcelable {
    private String filterKey;
    private String filterVal;
    private String filterTitle;
    private String filterAvatar;
    private int isClientActive;
    private int isFamilyActive;

    public String getFilterAvatar() {
        return filterAvatar;
    }

    public void setFilterAvatar(String filterAvatar) {
        this.filterAvatar = filterAvatar;
    }

    public String getFilterKey() {
        return filterKey;
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

    public String getFilterVal() {
        return filterVal;
    }

    public void setFilterVal(String filterVal) {
        this.filterVal = filterVal;
    }

    public String getFilterTitle() {
        return filterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    /**
     * True only when the stored int is exactly 1. For example, after setIsClientActive(2) this
     * returns false.
     */
    public boolean getIsClientActive() {
        return isClientActive == 1;
    }

    /**
     * Stores the value unchecked; only the getter turns it into a boolean.
     */
    public void setIsClientActive(int isClientActive) {
        this.isClientActive = isClientActive;
    }

    /**
     * Same rule as getIsClientActive: 1 gives true, and any other value, including 0 or -1, gives
     * false.
     */
    public boolean getIsFamilyActive() {
        return isFamilyActive == 1;
    }

    public void setIsFamilyActive(int isFamilyActive) {
        this.isFamilyActive = isFamilyActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filterKey);
        dest.writeString(this.filterVal);
        dest.writeString(this.filterTitle);
        dest.writeString(this.filterAvatar);
        // The raw ints are written, so a value other than 0 or 1 keeps its number across the
        // parcel.
        dest.writeInt(this.isClientActive);
        dest.writeInt(this.isFamilyActive);
    }

    /**
     * Mirrors writeToParcel: four strings, then the two flag ints.
     */
    protected SocialFitter(Parcel in) {
        this.filterKey = in.readString();
        this.filterVal = in.readString();
        this.filterTitle = in.readString();
        this.filterAvatar = in.readString();
        this.isClientActive = in.readInt();
        this.isFamilyActive = in.readInt();
    }

    public static final Parcelable.Creator<SocialFitter> CREATOR = new Parcelable.Creator<SocialFitter>() {
        @Override
        public SocialFitter createFromParcel(Parcel source) {
            return new SocialFitter(source);
        }

        @Override
        public SocialFitter[] newArray(int size) {
            return new SocialFitter[size];
        }
    };
}
