/*
 * Carries a menu entry's title and notification count so it can travel through a Parcel.
 * writeToParcel writes the title and then the count, and the private Parcel constructor reads them
 * back in that order.
 */
package com.fenlano.android.hayyloapp.adapter.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LeftMenuData implements Parcelable {
    private String title;
    private int numberNotification;

    public LeftMenuData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other would swap the title and count values.
     */
    private LeftMenuData(Parcel in) {
        title = in.readString();
        numberNotification = in.readInt();
    }

    public static final Creator<LeftMenuData> CREATOR = new Creator<LeftMenuData>() {
        @Override
        public LeftMenuData createFromParcel(Parcel in) {
            return new LeftMenuData(in);
        }

        @Override
        public LeftMenuData[] newArray(int size) {
            return new LeftMenuData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(numberNotification);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The number getter and setter read and write the notification count field.
     */
    public int getNumber() {
        return numberNotification;
    }

    public void setNumber(int number) {
        this.numberNotification = number;
    }
}
