/*
 * Describes one availability slot: a day key plus from and to times kept as strings, and turns the
 * key into a localized day name. The constants give the allowed keys, from 0 for Sunday through 6
 * for Saturday. getDays looks up the matching string resource through the Context passed in.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.content.Context;

import com.fenlano.android.hayyloapp.R;

public class Availability {
    public static final int SUN = 0;
    public static final int MON = 1;
    public static final int TUE = 2;
    public static final int WEB = 3;
    public static final int THURS = 4;
    public static final int FRI = 5;
    public static final int SA = 6;

    public Availability() {
    }

    /**
     * The day key has no setter, so it stays 0 (Sunday) unless it is filled by something other
     * than the methods here.
     */
    private int avaiDayKey;
    private String avaiFrom, avaiTo;

    public void setAvaiFrom(String avaiFrom) {
        this.avaiFrom = avaiFrom;
    }

    public void setAvaiTo(String avaiTo) {
        this.avaiTo = avaiTo;
    }

    public int getAvaiDayKey() {
        return avaiDayKey;
    }

    public String getAvaiFrom() {
        return avaiFrom;
    }

    public String getAvaiTo() {
        return avaiTo;
    }

    /**
     * Needs a live Context for the resource lookup. For example, key 3 (WEB) returns the Wednesday
     * string, while a key such as 7 throws IllegalArgumentException with the message "getDays: 7".
     */
    public String getDays(Context context) {
        switch (avaiDayKey) {
            case SUN :
                return context.getString(R.string.availability_days_sunday);
            case MON :
                return context.getString(R.string.availability_days_monday);
            case TUE :
                return context.getString(R.string.availability_days_tuesday);
            case WEB :
                return context.getString(R.string.availability_days_wednesday);
            case THURS :
                return context.getString(R.string.availability_days_thursday);
            case FRI :
                return context.getString(R.string.availability_days_friday);
            case SA :
                return context.getString(R.string.availability_days_saturday);

            default:
                throw new IllegalArgumentException("getDays: " + avaiDayKey);
        }
    }
}
