/*
 * Carries a list of scheduling conflicts. Each entry gives a requested start date, requested start
 * and end times, and a suggested start and end time, all as strings. ShiftConflictList is
 * Parcelable, and its writer and its Parcel constructor use the same five-string order.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ServiceConflictResponse {
    private List<ShiftConflictList> shiftConflictList;

    public List<ShiftConflictList> getShiftConflictList() {
        return shiftConflictList;
    }

    /**
     * One conflict entry. The public no-arg constructor leaves all five strings null, and the
     * class has no setters, so its Parcel constructor is the only method here that assigns them.
     */
    public static class ShiftConflictList implements Parcelable {
        private String requestStartDate;
        private String requestStartTime;
        private String requestEndTime;
        private String suggestStartTime;
        private String suggestEndTime;

        public ShiftConflictList() {
        }

        protected ShiftConflictList(Parcel in) {
            requestStartDate = in.readString();
            requestStartTime = in.readString();
            requestEndTime = in.readString();
            suggestStartTime = in.readString();
            suggestEndTime = in.readString();
        }

        public static final Creator<ShiftConflictList> CREATOR = new Creator<ShiftConflictList>() {
            @Override
            public ShiftConflictList createFromParcel(Parcel in) {
                return new ShiftConflictList(in);
            }

            @Override
            public ShiftConflictList[] newArray(int size) {
                return new ShiftConflictList[size];
            }
        };

        public String getRequestStartDate() {
            return requestStartDate;
        }

        public String getRequestStartTime() {
            return requestStartTime;
        }

        public String getRequestEndTime() {
            return requestEndTime;
        }

        public String getSuggestStartTime() {
            return suggestStartTime;
        }

        public String getSuggestEndTime() {
            return suggestEndTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes requestStartDate, requestStartTime, requestEndTime, suggestStartTime and
         * suggestEndTime in that order, matching the reads in the Parcel constructor; changing one
         * side alone would mix up the values.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(requestStartDate);
            dest.writeString(requestStartTime);
            dest.writeString(requestEndTime);
            dest.writeString(suggestStartTime);
            dest.writeString(suggestEndTime);
        }
    }
}
