/*
 * Holds a request's full detail: client and contact info, location and service, status, once-off
 * or ongoing timing, worker suggestions and notes, expenses, conflicting shifts and two int flags.
 * Most fields are strings with getters only. requestStatus is the one field with a setter, so the
 * held status can change without rebuilding the object. The outer class is not Parcelable, but its
 * nested Conflict is, so conflict entries can travel through a Parcel on their own.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RequestDetailResponse {

    /**
     * These codes are Strings, so they must be compared with equals rather than ==, since values
     * read from input are separate instances.
     */
    public static final String ONCE_OFF = "1";
    public static final String ONCE_GOING = "2";

    /**
     * Most status codes run from "1" to "10", but STATUS_CONFIRM and STATUS_ON_WAY are "8888" and
     * "9999". Code that parses the status as a number and assumes a range up to 10 would miss
     * these two.
     */
    public static final String STATUS_NEW = "1";
    public static final String STATUS_INPROCESS = "2";
    public static final String STATUS_COMPLETED = "3";
    public static final String STATUS_PAYMENT = "4";
    public static final String STATUS_CANCEL = "5";
    public static final String STATUS_APPLIED = "6";
    public static final String STATUS_APPROVE = "7";
    public static final String STATUS_ACCEPT = "8";
    public static final String STATUS_PENDING_CANCEL = "9";
    public static final String STATUS_PENDING_CHANGE = "10";
    public static final String STATUS_CONFIRM = "8888";
    public static final String STATUS_ON_WAY = "9999";

    private String requestID;

    private String requestType;

    private String requestDescription;

    private String clientName;

    private String clientAvatar;

    private String location;

    private String service;

    private String requestStatus;

    private String postedName;

    private String postedAvatar;

    private String imageLocation;

    /**
     * requestTimeOngoing below holds the structured ongoing form. Nothing in this class ties
     * either timing field to requestType.
     */
    private String requestTimeOnceOff;

    private RequestTimeOngoing requestTimeOngoing;

    private String requestStartDate;

    private String requestTravel;

    private String requestDuration;

    private String primaryContactName;

    private String primaryContactNumber;

    private String clientContactNumber;

    private String clientAge;

    private String clientIntroduce;

    private String clientTravel;

    private String workerNotes;

    private String expensesCost;

    private String expensesDescription;

    private List<Conflict> conflictList;

    private String requestTimeConfirm;

    /**
     * shiftID is a String here, while Conflict.shiftID is an int, so comparing the two needs a
     * conversion.
     */
    private String shiftID;

    private String workerSuggestTime;

    private String workerSuggestStartTime;

    private String workerSuggestEndTime;

    private String messageContent;

    private String requestTitleConflict;

    /**
     * These are raw flags; isMatchRequest() and isShowAddTime() return true only for exactly 1.
     */
    private int isMatchRequest;

    private int isShowAddTime;

    public boolean isShowAddTime() {
        return isShowAddTime == 1 ? true : false;
    }

    public String getShiftID() {
        return shiftID;
    }

    public List<Conflict> getConflictList() {
        return conflictList;
    }

    public String getExpensesCost() {
        return expensesCost;
    }

    public String getExpensesDescription() {
        return expensesDescription;
    }

    public String getWorkerNotes() {
        return workerNotes;
    }

    /**
     * This is the only setter in the class. It replaces the held status without touching any other
     * field.
     */
    public void setRequestStatus(String requestStatus) {
        this.requestStatus = requestStatus;
    }

    public String getClientTravel() {
        return clientTravel;
    }

    public String getClientContactNumber() {
        return clientContactNumber;
    }

    public String getClientAge() {
        return clientAge;
    }

    public String getClientIntroduce() {
        return clientIntroduce;
    }

    public String getPrimaryContactName() {
        return primaryContactName;
    }

    public String getPrimaryContactNumber() {
        return primaryContactNumber;
    }

    public String getRequestDuration() {
        return requestDuration;
    }

    public String getRequestTravel() {
        return requestTravel;
    }

    /**
     * Ongoing timing: a frequency string and weekTime, a list of lists of strings whose inner
     * layout this class does not define. weekTime is public as well as having a getter, so it can
     * be replaced directly.
     */
    public static class RequestTimeOngoing {
        private String frequency;
        public List<List<String>> weekTime;

        public String getFrequency() {
            return frequency;
        }

        public List<List<String>> getWeekTime() {
            return weekTime;
        }
    }

    public RequestTimeOngoing getRequestTimeOngoing() {
        return requestTimeOngoing;
    }

    public String getRequestTimeOnceOff() {
        return requestTimeOnceOff;
    }

    public String getRequestStartDate() {
        return requestStartDate;
    }

    /**
     * A conflicting shift with an int id, a start date, a time and a suggested time. The
     * four-argument constructor builds one directly. The no-argument constructor leaves shiftID at
     * 0 and all the strings null.
     */
    public static class Conflict implements Parcelable {
        private int shiftID;
        private String shiftStartDate;
        private String shiftTime;
        private String shiftSuggestTime;

        public Conflict(int shiftID, String shiftStartDate, String shiftTime, String shiftSuggestTime) {
            this.shiftID = shiftID;
            this.shiftStartDate = shiftStartDate;
            this.shiftTime = shiftTime;
            this.shiftSuggestTime = shiftSuggestTime;
        }

        public int getShiftID() {
            return shiftID;
        }

        public String getShiftStartDate() {
            return shiftStartDate;
        }

        public String getShiftTime() {
            return shiftTime;
        }

        public String getShiftSuggestTime() {
            return shiftSuggestTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.shiftID);
            dest.writeString(this.shiftStartDate);
            dest.writeString(this.shiftTime);
            dest.writeString(this.shiftSuggestTime);
        }

        public Conflict() {
        }

        /**
         * Must read the int and then the start date, time and suggested time in the order
         * writeToParcel writes them. All three are strings, so a mismatch would swap values
         * silently.
         */
        protected Conflict(Parcel in) {
            this.shiftID = in.readInt();
            this.shiftStartDate = in.readString();
            this.shiftTime = in.readString();
            this.shiftSuggestTime = in.readString();
        }

        public static final Creator<Conflict> CREATOR = new Creator<Conflict>() {
            @Override
            public Conflict createFromParcel(Parcel source) {
                return new Conflict(source);
            }

            @Override
            public Conflict[] newArray(int size) {
                return new Conflict[size];
            }
        };
    }

    public String getRequestID() {
        return requestID;
    }

    public String getRequestType() {
        return requestType;
    }

    public String getRequestDescription() {
        return requestDescription;
    }

    public String getClientName() {
        return clientName;
    }

    public String getClientAvatar() {
        return clientAvatar;
    }

    public String getLocation() {
        return location;
    }

    public String getService() {
        return service;
    }

    public String getRequestStatus() {
        return requestStatus;
    }

    public String getPostedName() {
        return postedName;
    }

    public String getPostedAvatar() {
        return postedAvatar;
    }

    public String getImageLocation() {
        return imageLocation;
    }

    public boolean isMatchRequest() {
        return isMatchRequest == 1 ? true : false;
    }

    public String getWorkerSuggestTime() {
        return workerSuggestTime;
    }

    public String getRequestTitleConflict() {
        return requestTitleConflict;
    }

    public String getRequestTimeConfirm() {
        return requestTimeConfirm;
    }

    public String getWorkerSuggestStartTime() {
        return workerSuggestStartTime;
    }

    public String getWorkerSuggestEndTime() {
        return workerSuggestEndTime;
    }

    public String getMessageContent() {
        return messageContent;
    }
}
