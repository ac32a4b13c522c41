/*
 * Models one quick request: its ID, duration, location, status, service and cost, the assigned
 * worker and the scheduled visits. The worker is a nested WorkerProfile and each visit a nested
 * ScheduledVisitList, and all three types are Parcelable, so a whole request can go through a
 * Bundle in one piece. The outer writeToParcel delegates the worker to writeParcelable and the
 * visits to writeTypedList, and the Parcel constructor reverses both in the same order.
 * ScheduledVisitList also implements Comparable, ordering visits by the time parsed from
 * shiftDate.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class QuickRequestDetailResponse implements Parcelable {

    /**
     * Int codes for the request's state. Gaps are allowed: 8 follows 2.
     */
    public static final int NO_ACTION = 0, NEW = 1, INPROCESS = 2, WORKER_DECLINE = 8;
    /**
     * A second group of int codes, from 1 to 4. It shares the values 1 and 2 with the group above,
     * so a bare int alone does not show which group it belongs to.
     */
    public static final int WEEKLY = 1, EVERY_2_WEEKS = 2, EVERY_4_WEEKS = 3, JUST_ONCE = 4;


    private String requestID;
    private float duration;
    private WorkerProfile workerProfile;
    private String requestLocation;

    private int requestStatus;
    private List<ScheduledVisitList> scheduledVisitList;
    private String serviceID,serviceName,serviceCost;
    private String requestStatusTitle;
    private int messageCount;
    private int frequency;
    /**
     * Kept as raw text. Nothing in this class parses it.
     */
    private String startDate;


    public int getMessageCount() {
        return messageCount;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getStartDate() {
        return startDate;
    }

    public float getDuration() {
        return duration;
    }

    public String getRequestID() {
        return requestID;
    }

    public WorkerProfile getWorkerProfile() {
        return workerProfile;
    }

    public String getRequestLocation() {
        return requestLocation;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public List<ScheduledVisitList> getScheduledVisitList() {
        return scheduledVisitList;
    }

    public String getServiceID() {
        return serviceID;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceCost() {
        return serviceCost;
    }

    public String getRequestStatusTitle() {
        return requestStatusTitle;
    }

    public void setRequestStatusTitle(String requestStatusTitle) {
        this.requestStatusTitle = requestStatusTitle;
    }

    public QuickRequestDetailResponse() {
    }

    /**
     * Reads nine values in the order writeToParcel writes them. messageCount, frequency, startDate
     * and requestStatusTitle are not in the parcel, so an unparcelled copy holds 0 or null for
     * them.
     */
    protected QuickRequestDetailResponse(Parcel in) {
        this.requestID = in.readString();
        this.duration = in.readFloat();
        // readParcelable needs a class loader that can find WorkerProfile. Passing the class's own
        // loader makes that lookup work, and a null written on the other side comes back as null.
        this.workerProfile = in.readParcelable(WorkerProfile.class.getClassLoader());
        this.requestLocation = in.readString();
        this.requestStatus = in.readInt();
        // Each list element is built with ScheduledVisitList.CREATOR. A list written as null comes
        // back as null.
        this.scheduledVisitList = in.createTypedArrayList(ScheduledVisitList.CREATOR);
        this.serviceID = in.readString();
        this.serviceName = in.readString();
        this.serviceCost = in.readString();
    }

    public static final Creator<QuickRequestDetailResponse> CREATOR = new Creator<QuickRequestDetailResponse>() {
        @Override
        public QuickRequestDetailResponse createFromParcel(Parcel source) {
            return new QuickRequestDetailResponse(source);
        }

        @Override
        public QuickRequestDetailResponse[] newArray(int size) {
            return new QuickRequestDetailResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.requestID);
        dest.writeFloat(this.duration);
        // writeParcelable stores the class name ahead of the worker's own fields, which is what
        // readParcelable needs to pick the right CREATOR.
        dest.writeParcelable(this.workerProfile, flags);
        dest.writeString(this.requestLocation);
        dest.writeInt(this.requestStatus);
        // Writes the size, then each visit through its own writeToParcel. A null list is recorded
        // as a negative size.
        dest.writeTypedList(this.scheduledVisitList);
        dest.writeString(this.serviceID);
        dest.writeString(this.serviceName);
        dest.writeString(this.serviceCost);
    }

    /**
     * Worker details as seen from one request. Three UI flags sit next to the server fields:
     * isHaveProfile, noScheduled and showInstruction.
     */
    public static class WorkerProfile implements Parcelable {

        /**
         * Status codes for workerStatus. getWorkerStatusText relies on PENDING alone.
         */
        public static final int PENDING = 1, CONFIRMED = 2;

        private String workerUserID;
        private String workerFirstName;
        private String workerLastName;
        private int workerStatus;
        private String workerPhoneNumber;
        private List<String> workerSkillList;
        private String workerIntroduce;
        private String requestLocation;
        private String workerAvatar;
        /**
         * The initializer runs in both constructors, and this flag is not parcelled. An
         * unparcelled WorkerProfile therefore has isHaveProfile true, whatever the sender held.
         */
        private boolean isHaveProfile=true;
        private boolean noScheduled;
        private boolean showInstruction;

        public WorkerProfile() {
        }

        /**
         * Reads nine values in the order writeToParcel writes them. noScheduled and
         * showInstruction start false in every new copy.
         */
        protected WorkerProfile(Parcel in) {
            this.workerUserID = in.readString();
            this.workerFirstName = in.readString();
            this.workerLastName = in.readString();
            this.workerStatus = in.readInt();
            this.workerPhoneNumber = in.readString();
            this.workerSkillList = in.createStringArrayList();
            this.workerIntroduce = in.readString();
            this.requestLocation = in.readString();
            this.workerAvatar = in.readString();
        }

        public boolean isNoScheduled() {
            return noScheduled;
        }

        public boolean isShowInstruction() {
            return showInstruction;
        }

        public void setShowInstruction(boolean showInstruction) {
            this.showInstruction = showInstruction;
        }

        public void setNoScheduled(boolean noScheduled) {
            this.noScheduled = noScheduled;
        }

        public void setRequestLocation(String requestLocation) {
            this.requestLocation = requestLocation;
        }

        public String getWorkerUserID() {
            return workerUserID;
        }

        public String getWorkerFirstName() {
            return workerFirstName;
        }

        public String getWorkerLastName() {
            return workerLastName;
        }

        /**
         * Any value other than PENDING reads as "Confirmed". For example, 2 gives "Confirmed", but
         * so do 0 and any unknown code.
         */
        public String getWorkerStatusText() {
            return workerStatus == PENDING ? "Pending" : "Confirmed";
        }

        public int getWorkerStatus() {
            return workerStatus;
        }

        public String getWorkerPhoneNumber() {
            return workerPhoneNumber;
        }

        public List<String> getWorkerSkillList() {
            return workerSkillList;
        }

        public String getWorkerIntroduce() {
            return workerIntroduce;
        }

        public String getRequestLocation() {
            return requestLocation;
        }

        public String getWorkerAvatar() {
            return workerAvatar;
        }

        public boolean isHaveProfile() {
            return isHaveProfile;
        }

        /**
         * Only this setter changes isHaveProfile from its true default.
         */
        public void setHaveProfile(boolean haveProfile) {
            isHaveProfile = haveProfile;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Same order as the Parcel constructor: strings, status int, skill list, then the
            // three remaining strings.
            dest.writeString(this.workerUserID);
            dest.writeString(this.workerFirstName);
            dest.writeString(this.workerLastName);
            dest.writeInt(this.workerStatus);
            dest.writeString(this.workerPhoneNumber);
            dest.writeStringList(this.workerSkillList);
            dest.writeString(this.workerIntroduce);
            dest.writeString(this.requestLocation);
            dest.writeString(this.workerAvatar);
        }

        public static final Creator<WorkerProfile> CREATOR = new Creator<WorkerProfile>() {
            @Override
            public WorkerProfile createFromParcel(Parcel source) {
                return new WorkerProfile(source);
            }

            @Override
            public WorkerProfile[] newArray(int size) {
                return new WorkerProfile[size];
            }
        };
    }

    /**
     * One scheduled visit: its ID, date and time, duration, status, travel and expense figures,
     * and the worker's status for it.
     */
    public static class ScheduledVisitList implements Parcelable, Comparable<ScheduledVisitList> {


        /**
         * Visit status codes are Strings, unlike the int codes of the outer class. They must be
         * compared with equals, not ==.
         */
        public static final String NEW = "1", NO_ACTION = "0", INPROCESS = "2", APPROVE = "3", PENDING = "4", CANCELLED = "5", FAILED = "9";

        public void setWorkerStatus(int workerStatus) {
            this.workerStatus = workerStatus;
        }

        public int getWorkerStatus() {
            return workerStatus;
        }

        private String shiftID;
        private String shiftDate;
        private String shiftTime;
        private String duration;
        /**
         * Status, time spent, travel distance and client travel are all raw strings, so nothing
         * here converts them to numbers.
         */
        private String shiftStatus, timeSpent, travelDistance, clientTravel;
        private float totalSkillRate;
        private int workerStatus;

        public float getTotalSkillRate() {
            return totalSkillRate;
        }

        public String getRateType() {
            return rateType;
        }

        /**
         * rateType and travelCost are declared after their getters but are ordinary fields. Both
         * are parcelled near the end of the sequence.
         */
        private String rateType;

        public float getTravelCost() {
            return travelCost;
        }

        private float travelCost;


        private String expensesCost, expensesDescription, totalCost;


        public String getShiftID() {
            return shiftID;
        }

        public String getShiftDate() {
            return shiftDate;
        }

        public String getShiftTime() {
            return shiftTime;
        }

        public String getShiftStatus() {
            return shiftStatus;
        }

        public String getTimeSpent() {
            return timeSpent;
        }

        public String getTravelDistance() {
            return travelDistance;
        }

        public String getClientTravel() {
            return clientTravel;
        }

        public String getExpensesCost() {
            return expensesCost;
        }

        public String getExpensesDescription() {
            return expensesDescription;
        }

        public String getShiftDuration() {
            return duration;
        }

        public String getTotalCost() {
            return totalCost;
        }

        public ScheduledVisitList() {
        }

        /**
         * Fifteen reads matching writeToParcel: eight strings, the skill-rate float, three cost
         * strings, travelCost, rateType and workerStatus. Any new field must go at the same
         * position on both sides.
         */
        protected ScheduledVisitList(Parcel in) {
            this.shiftID = in.readString();
            this.shiftDate = in.readString();
            this.shiftTime = in.readString();
            this.duration = in.readString();
            this.shiftStatus = in.readString();
            this.timeSpent = in.readString();
            this.travelDistance = in.readString();
            this.clientTravel = in.readString();
            this.totalSkillRate = in.readFloat();
            this.expensesCost = in.readString();
            this.expensesDescription = in.readString();
            this.totalCost = in.readString();
            this.travelCost = in.readFloat();
            this.rateType = in.readString();
            this.workerStatus = in.readInt();
        }

        public static final Creator<ScheduledVisitList> CREATOR = new Creator<ScheduledVisitList>() {
            @Override
            public ScheduledVisitList createFromParcel(Parcel source) {
                return new ScheduledVisitList(source);
            }

            @Override
            public ScheduledVisitList[] newArray(int size) {
                return new ScheduledVisitList[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the Parcel constructor exactly. The two floats and the trailing int must keep
         * their positions relative to the strings around them.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.shiftID);
            dest.writeString(this.shiftDate);
            dest.writeString(this.shiftTime);
            dest.writeString(this.duration);
            dest.writeString(this.shiftStatus);
            dest.writeString(this.timeSpent);
            dest.writeString(this.travelDistance);
            dest.writeString(this.clientTravel);
            dest.writeFloat(this.totalSkillRate);
            dest.writeString(this.expensesCost);
            dest.writeString(this.expensesDescription);
            dest.writeString(this.totalCost);
            dest.writeFloat(this.travelCost);
            dest.writeString(this.rateType);
            dest.writeInt(this.workerStatus);
        }

        @Override
        public int compareTo(ScheduledVisitList o) {
            // A new formatter is built on every call, so no formatter state is shared between
            // comparisons.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            // A visit with no shiftDate compares equal to anything, so a sort leaves it where it
            // falls relative to its neighbours.
            if (this.shiftDate == null || o.getShiftDate() == null) return 0;
            try {
                // parse needs text in the "yyyy-MM-dd HH:mm:ss" shape. For two visits on the same
                // day at 09:00:00 and 14:30:00, date1 is earlier and the result is negative, so
                // the earlier shift sorts first.
                Date date1 = formatter.parse(this.shiftDate);
                Date date2 = formatter.parse(o.getShiftDate());
                return date1.compareTo(date2);

            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
