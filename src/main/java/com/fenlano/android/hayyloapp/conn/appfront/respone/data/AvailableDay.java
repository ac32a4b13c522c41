/*
 * Holds one int per weekday and carries the seven values across Android components as a
 * Parcelable. Each field is public and also has a getter and setter, so reading or writing either
 * way gives the same result. The Parcel constructor reads the seven ints in the same
 * Monday-to-Sunday order that writeToParcel writes them. CREATOR calls that constructor when the
 * framework rebuilds the object.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AvailableDay implements Parcelable {
    private static final String TAG = "AvailableDay";
    public int Monday;
    public int Tuesday;
    public int Wednesday;
    public int Thursday;
    public int Friday;
    public int Saturday;
    public int Sunday;

    /**
     * Leaves all seven days at 0; values come from the setters or from direct writes to the public
     * fields.
     */
    public AvailableDay() {
    }

    public int getMonday() {
        return Monday;
    }

    public void setMonday(int monday) {
        Monday = monday;
    }

    public int getTuesday() {
        return Tuesday;
    }

    public void setTuesday(int tuesday) {
        Tuesday = tuesday;
    }

    public int getWednesday() {
        return Wednesday;
    }

    public void setWednesday(int wednesday) {
        Wednesday = wednesday;
    }

    public int getThursday() {
        return Thursday;
    }

    public void setThursday(int thursday) {
        Thursday = thursday;
    }

    public int getFriday() {
        return Friday;
    }

    public void setFriday(int friday) {
        Friday = friday;
    }

    public int getSaturday() {
        return Saturday;
    }

    public void setSaturday(int saturday) {
        Saturday = saturday;
    }

    public int getSunday() {
        return Sunday;
    }

    public void setSunday(int sunday) {
        Sunday = sunday;
    }

    /**
     * Reads must stay in the order Monday, Tuesday, through Sunday to match writeToParcel.
     * Swapping two reads would silently exchange those days' values, because the Parcel stores no
     * names.
     */
    protected AvailableDay(Parcel in) {
        Monday = in.readInt();
        Tuesday = in.readInt();
        Wednesday = in.readInt();
        Thursday = in.readInt();
        Friday = in.readInt();
        Saturday = in.readInt();
        Sunday = in.readInt();
    }

    /**
     * Writes exactly seven ints, one per day, starting with Monday.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Monday);
        dest.writeInt(Tuesday);
        dest.writeInt(Wednesday);
        dest.writeInt(Thursday);
        dest.writeInt(Friday);
        dest.writeInt(Saturday);
        dest.writeInt(Sunday);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Prints every day with its capitalized field name, for debugging.
     */
    @Override
    public String toString() {
        return "AvailableDay{" +
                "Monday=" + Monday +
                ", Tuesday=" + Tuesday +
                ", Wednesday=" + Wednesday +
                ", Thursday=" + Thursday +
                ", Friday=" + Friday +
                ", Saturday=" + Saturday +
                ", Sunday=" + Sunday +
                '}';
    }

    /**
     * Lets the framework rebuild an AvailableDay or allocate an array of them when unparcelling.
     */
    public static final Creator<AvailableDay> CREATOR = new Creator<AvailableDay>() {
        @Override
        public AvailableDay createFromParcel(Parcel in) {
            return new AvailableDay(in);
        }

        @Override
        public AvailableDay[] newArray(int size) {
            return new AvailableDay[size];
        }
    };
}
