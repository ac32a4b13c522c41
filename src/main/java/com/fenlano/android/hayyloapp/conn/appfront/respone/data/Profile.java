/*
 * Holds one worker's profile in plain fields with getters and setters, and lets it travel between
 * Android components as a Parcelable. writeToParcel writes the twelve fields and the Parcel
 * constructor reads them back in the same order. A Parcel has no field names and is read strictly
 * by position, so the two methods must be changed together. The platform rebuilds instances
 * through CREATOR, which calls the protected constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Profile implements Parcelable {

    private String workerName;
    private String avatar;
    private String phoneNumber;
    private int workerType;
    private int rating;
    private float totalHour;
    private int totalShift;
    private int policeCheck;
    private int idCheck;
    private String introduce;
    private List<String> skillList;
    private List<String> skillRate;

    public String getWorkerName() {
        return workerName;
    }

    public void setWorkerName(String workerName) {
        this.workerName = workerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getWorkerType() {
        return workerType;
    }

    public void setWorkerType(int workerType) {
        this.workerType = workerType;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public float getTotalHour() {
        return totalHour;
    }

    public void setTotalHour(float totalHour) {
        this.totalHour = totalHour;
    }

    public int getTotalShift() {
        return totalShift;
    }

    public void setTotalShift(int totalShift) {
        this.totalShift = totalShift;
    }

    public int getPoliceCheck() {
        return policeCheck;
    }

    public void setPoliceCheck(int policeCheck) {
        this.policeCheck = policeCheck;
    }

    public int getIdCheck() {
        return idCheck;
    }

    public void setIdCheck(int idCheck) {
        this.idCheck = idCheck;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public List<String> getSkillList() {
        return skillList;
    }

    public void setSkillList(List<String> skillList) {
        this.skillList = skillList;
    }

    public List<String> getSkillRate() {
        return skillRate;
    }

    public void setSkillRate(List<String> skillRate) {
        this.skillRate = skillRate;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order: three strings, then ints and the float, then introduce, then the two lists.
        // The Parcel constructor must read in exactly this order. If one side is reordered, every
        // later value is read into the wrong field or with the wrong type.
        dest.writeString(this.workerName);
        dest.writeString(this.avatar);
        dest.writeString(this.phoneNumber);
        dest.writeInt(this.workerType);
        dest.writeInt(this.rating);
        dest.writeFloat(this.totalHour);
        dest.writeInt(this.totalShift);
        dest.writeInt(this.policeCheck);
        dest.writeInt(this.idCheck);
        dest.writeString(this.introduce);
        // writeStringList accepts a null list and writes a negative length. createStringArrayList
        // turns that back into null, so a missing list stays null after a round trip instead of
        // becoming empty.
        dest.writeStringList(this.skillList);
        dest.writeStringList(this.skillRate);
    }

    /**
     * No-argument constructor that leaves every field at its Java default: null strings and lists,
     * zero numbers. Callers fill it through the setters.
     */
    public Profile() {
    }

    /**
     * Mirrors writeToParcel step for step. Each read consumes the next value, so the order here
     * must match the write order above.
     */
    protected Profile(Parcel in) {
        this.workerName = in.readString();
        this.avatar = in.readString();
        this.phoneNumber = in.readString();
        this.workerType = in.readInt();
        this.rating = in.readInt();
        this.totalHour = in.readFloat();
        this.totalShift = in.readInt();
        this.policeCheck = in.readInt();
        this.idCheck = in.readInt();
        this.introduce = in.readString();
        // Returns null when the writer stored a null list, and a new ArrayList otherwise. Either
        // skill list can therefore be null after unparcelling.
        this.skillList = in.createStringArrayList();
        this.skillRate = in.createStringArrayList();
    }

    /**
     * Parcelable requires this public static field named CREATOR. Without it the platform cannot
     * rebuild a Profile from a Bundle or Intent.
     */
    public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {
        @Override
        public Profile createFromParcel(Parcel source) {
            return new Profile(source);
        }

        @Override
        public Profile[] newArray(int size) {
            return new Profile[size];
        }
    };
}
