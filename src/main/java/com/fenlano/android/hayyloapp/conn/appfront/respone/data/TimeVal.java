/*
 * Wraps one string value so it can move between Android components as a Parcelable; writeToParcel
 * writes it and the protected Parcel constructor, reached through CREATOR, reads it back.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeVal implements Parcelable {
     private String timeVal;
     /**
      * Leaves timeVal null, and there is no setter to change it.
      */
     public TimeVal(){}

     public String getTimeVal(){
         return timeVal;
     }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(timeVal);
    }

    protected TimeVal(Parcel in){
         timeVal = in.readString();
    }

    public static final Creator<TimeVal> CREATOR = new Creator<TimeVal>() {
        @Override
        public TimeVal createFromParcel(Parcel in) {
            return new TimeVal(in);
        }

        @Override
        public TimeVal[] newArray(int size) {
            return new TimeVal[size];
        }
    };
}
