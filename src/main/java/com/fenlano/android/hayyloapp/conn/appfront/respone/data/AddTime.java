/*
 * Holds the values of one time entry (request id, title, date, hourly rate, total, time spent,
 * client name, worker type and rating, comments) and lets it move between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor form a pair. The constructor reads the
 * fields in exactly the order writeToParcel writes them, and that order differs from the
 * declaration order. A new field must therefore be added at the same position in both. CREATOR is
 * what the framework calls to rebuild single instances and arrays from a Parcel.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class AddTime implements Parcelable {
    private int requestID;
    /**
     * hourlyRate is kept as a String, unlike total and timeSpent, which are floats, so it must be
     * parsed before any arithmetic.
     */
    private String requestDate, requestTitle, hourlyRate, clientName, comments;
    private int formatType, workerType, workerRating;

    private float total, timeSpent;


    public int getWorkerRating() {
        return workerRating;
    }

    public void setWorkerRating(int workerRating) {
        this.workerRating = workerRating;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getFormatType() {
        return formatType;
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getWorkerType() {
        return workerType;
    }

    public void setWorkerType(int workerType) {
        this.workerType = workerType;
    }

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public String getRequestTitle() {
        return requestTitle;
    }

    public void setRequestTitle(String requestTitle) {
        this.requestTitle = requestTitle;
    }

    public String getRequestDate() {
        return requestDate;
    }

    public void setRequestDate(String requestDate) {
        this.requestDate = requestDate;
    }

    public String getHourlyRate() {
        return hourlyRate;
    }

    public void setHourlyRate(String hourlyRate) {
        this.hourlyRate = hourlyRate;
    }

    public float getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(float timeSpent) {
        this.timeSpent = timeSpent;
    }

    /**
     * Reads the eleven values in the same sequence writeToParcel writes them. A Parcel stores no
     * field names, so a mismatch silently shifts data: reading formatType before requestTitle, for
     * example, would take the title's bytes as an int and misalign every later read.
     */
    protected AddTime(Parcel in) {
        requestID = in.readInt();
        requestTitle = in.readString();
        formatType = in.readInt();
        requestDate = in.readString();
        hourlyRate = in.readString();
        total = in.readFloat();
        clientName = in.readString();
        workerType = in.readInt();
        workerRating = in.readInt();
        comments = in.readString();
        timeSpent = in.readFloat();
    }

    /**
     * The order here is the contract with the Parcel constructor. Null strings are allowed,
     * because writeString accepts null and readString returns it as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(requestID);
        dest.writeString(requestTitle);
        dest.writeInt(formatType);
        dest.writeString(requestDate);
        dest.writeString(hourlyRate);
        dest.writeFloat(total);
        dest.writeString(clientName);
        dest.writeInt(workerType);
        dest.writeInt(workerRating);
        dest.writeString(comments);
        dest.writeFloat(timeSpent);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Debug text only. requestDate, requestTitle and clientName are wrapped in quotes, while
     * hourlyRate and comments are printed without them.
     */
    @Override
    public String toString() {
        return "AddTime{" +
                "requestID=" + requestID +
                ", requestDate='" + requestDate + '\'' +
                ", requestTitle='" + requestTitle + '\'' +
                ", hourlyRate=" + hourlyRate +
                ", formatType=" + formatType +
                ", total=" + total +
                ", clientName='" + clientName + '\'' +
                ", workerType=" + workerType +
                ", workerRating=" + workerRating +
                ", comments=" + comments +
                ", timeSpent=" + timeSpent +
                '}';
    }

    /**
     * Used by the framework to recreate an AddTime through the protected Parcel constructor, and
     * to allocate typed arrays when several entries are unparcelled.
     */
    public static final Creator<AddTime> CREATOR = new Creator<AddTime>() {
        @Override
        public AddTime createFromParcel(Parcel in) {
            return new AddTime(in);
        }

        @Override
        public AddTime[] newArray(int size) {
            return new AddTime[size];
        }
    };
}
