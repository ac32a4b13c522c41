/*
 * Holds one worker-side request in public int and string fields, read directly or through a few
 * getters, and passes it between screens as a Parcel. The constants name the values stored in
 * status, workerType, requestType and isPaid, so callers compare against them rather than raw
 * numbers.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One request as a worker sees it: its state, kind, pay and map. Status values follow the shift
 * statuses in Shift (0 = not yet applied); worker types follow User.WORKER_TYPE_*; request types
 * are 1 one-off and 2 ongoing.
 */
public class Requests implements Parcelable {

    public static final int REQUEST_STATUS_NOT_YET_APPLIED = 0;
    public static final int REQUEST_STATUS_APPLIED = 1;
    public static final int REQUEST_STATUS_ACCEPTED = 2;
    public static final int REQUEST_STATUS_COMPLETED = 3;
    public static final int REQUEST_STATUS_PAID = 5;
    public static final int REQUEST_STATUS_CANCEL = 6;

    public static final int REQUEST_WORKER_TYPE_PAID = 1;
    public static final int REQUEST_WORKER_TYPE_FREE = 2;

    public static final int REQUEST_TYPE_ONE_OFF = 1;
    public static final int REQUEST_TYPE_ON_GOING = 2;

    /**
     * Value of isPaid once the request has been paid.
     */
    public static final int REQUEST_PAID = 1;

    /**
     * The fields are public, so screens can set them directly; the getters and setHourlyRate are
     * the only accessors.
     */
    public int requestID;
    public int shiftID;
    public int status;
    public int requestType;
    public int workerType;
    /**
     * isPaid equals REQUEST_PAID once the request is paid; any other value, 0 by default, means it
     * is not yet paid.
     */
    public int isPaid;
    /**
     * The rate and the two dates are kept as the server's text, not parsed here.
     */
    public String hourlyRate;
    public String mapUrl;
    public String serverDateTime;
    public String startDate;

    public Requests() {
    }

    public int getStatus() {
        return status;
    }

    public String getHourlyRate() {
        return hourlyRate;
    }

    public void setHourlyRate(String hourlyRate) {
        this.hourlyRate = hourlyRate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six ints go first, then the four strings. Requests(Parcel) reads them back in
        // exactly this order, so a new field must be added at the same place in both.
        dest.writeInt(this.requestID);
        dest.writeInt(this.shiftID);
        dest.writeInt(this.status);
        dest.writeInt(this.requestType);
        dest.writeInt(this.workerType);
        dest.writeInt(this.isPaid);
        dest.writeString(this.hourlyRate);
        dest.writeString(this.mapUrl);
        dest.writeString(this.serverDateTime);
        dest.writeString(this.startDate);
    }

    protected Requests(Parcel in) {
        this.requestID = in.readInt();
        this.shiftID = in.readInt();
        this.status = in.readInt();
        this.requestType = in.readInt();
        this.workerType = in.readInt();
        this.isPaid = in.readInt();
        this.hourlyRate = in.readString();
        this.mapUrl = in.readString();
        this.serverDateTime = in.readString();
        this.startDate = in.readString();
    }

    /**
     * Rebuilds a Requests from a Parcel through the protected constructor; newArray serves typed
     * array creation.
     */
    public static final Creator<Requests> CREATOR = new Creator<Requests>() {
        @Override
        public Requests createFromParcel(Parcel source) {
            return new Requests(source);
        }

        @Override
        public Requests[] newArray(int size) {
            return new Requests[size];
        }
    };
}
