/*
 * Holds a schedule list reply: one date string, a list of ScheduleData days that each carry
 * ShiftData shifts, and a load-more flag. ScheduleData compares and hashes by its date alone, so
 * days can be matched or merged by date in collections. ShiftData holds one shift's details and is
 * Parcelable, so it can be put in an Intent or Bundle and rebuilt through CREATOR. Its
 * writeToParcel and its Parcel constructor must keep the same field order and types. The constants
 * NEW through PENDING_CHANGE name the ints 1 to 8, and nothing in this class reads them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScheduleListResponse {
    /**
     * Status codes 1 to 8, one per constant. They are plain ints, so the ShiftData setter or
     * constructor will store any int in scheduleStatus, including values outside this range.
     */
    public static final int NEW = 1;
    public static final int NORMAL = 2;
    public static final int PENDING = 3;
    public static final int NOT_ADD_TIME = 4;
    public static final int CANCELLED = 5;
    public static final int WAITING_APPROVE = 6;
    public static final int PENDING_CANCEL = 7;
    public static final int PENDING_CHANGE = 8;

    /**
     * A date for the reply as a whole, kept apart from each ScheduleData's own date; nothing here
     * ties the two together.
     */
    private String scheduleDate;
    /**
     * May be null if never filled. The getter returns the stored list itself, so callers that
     * change it change this response.
     */
    private List<ScheduleData> scheduleData;

    /**
     * Has only a getter, so a fresh object reports false until something outside this class sets
     * the field.
     */
    private boolean isLoadMore;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public List<ScheduleData> getScheduleData() {
        return scheduleData;
    }

    /**
     * One day's bucket of shifts whose identity is its scheduleDate string only. For example, two
     * objects both dated "X" but holding 3 and 5 shifts compare equal, and a HashSet keeps just
     * the first one added.
     */
    public static class ScheduleData
    {
        private String scheduleDate;
        private List<ShiftData> shiftData;

        public String getScheduleDate()
        {
            return this.scheduleDate;
        }

        public List<ShiftData> getShiftData()
        {
            return this.shiftData;
        }

        @Override
        public boolean equals(Object o)
        {
            // Null or a non-ScheduleData object is never equal.
            if (!(o instanceof ScheduleData)) return false;
            ScheduleData day = (ScheduleData)o;
            // A null scheduleDate matches only another null scheduleDate; hashCode follows the same date.
            return this.scheduleDate == null ? day.getScheduleDate() == null : this.scheduleDate.equals(day.getScheduleDate());
        }

        /**
         * Returns 0 for a null date and the String hash otherwise, so dates that equals treats as
         * equal always give equal hashes, as hash-based collections require.
         */
        @Override
        public int hashCode()
        {
            return this.scheduleDate == null ? 0 : this.scheduleDate.hashCode();
        }

    }



    /**
     * One shift in the list. Seven identity and display strings, from requestID to workerAvatar,
     * are final and set once by a constructor; every other field can be changed through a setter
     * after creation.
     */
    public static class ShiftData implements Parcelable
    {

        /**
         * Public and mutable with no accessor. writeToParcel does not write it, so a copy rebuilt
         * from a Parcel starts with false whatever the source held.
         */
        public boolean isUpdated = false;
        private final String requestID;
        private final String shiftID;
        private final String shiftTitle;
        private final String shiftTime;
        private final String shiftLocation;
        private final String clientAvatar;
        private final String workerAvatar;
        private String scheduleDate;
        private int scheduleStatus;
        private boolean hasFlag;
        private int scheduleType;//1. internal, 2.external
        private float shiftDuration;
        private String serviceName;
        private String clientName;
        private String clientHomePhone;
        private String clientMobilePhone;
        private String clientIntroduce;
        private String clientAddress;
        private String customerAlert;
        private String workerName;
        private String workerIntroduce;
        private int messageUnread;
        private String isChangeCancel;
        private String travelDistance;
        private int isMandatory;
        private int taskAssociated;
        private int hasDocument;


        public boolean isHasFlag()
        {
            return hasFlag;
        }

        public void setHasFlag(boolean hasFlag)
        {
            this.hasFlag = hasFlag;
        }

        public String getRequestID()
        {
            return requestID;
        }


        public String getShiftID()
        {
            return shiftID;
        }

        public String getShiftTitle()
        {
            return shiftTitle;
        }

        public String getShiftTime()
        {
            return shiftTime;
        }

        public String getShiftLocation()
        {
            return shiftLocation;
        }

        public String getClientAvatar()
        {
            return clientAvatar;
        }

        public String getWorkerAvatar()
        {
            return workerAvatar;
        }

        public String getScheduleDate()
        {
            return scheduleDate;
        }

        public void setScheduleDate(String scheduleDate)
        {
            this.scheduleDate = scheduleDate;
        }

        public int getScheduleStatus()
        {
            return scheduleStatus;
        }

        public void setScheduleStatus(int scheduleStatus)
        {
            this.scheduleStatus = scheduleStatus;
        }

        public int getScheduleType()
        {
            return scheduleType;
        }

        public void setScheduleType(int scheduleType)
        {
            this.scheduleType = scheduleType;
        }

        public float getShiftDuration()
        {
            return shiftDuration;
        }

        public void setShiftDuration(float shiftDuration)
        {
            this.shiftDuration = shiftDuration;
        }

        public String getServiceName()
        {
            return serviceName;
        }

        public void setServiceName(String serviceName)
        {
            this.serviceName = serviceName;
        }

        public String getClientName()
        {
            return clientName;
        }

        public void setClientName(String clientName)
        {
            this.clientName = clientName;
        }

        public String getClientHomePhone()
        {
            return clientHomePhone;
        }

        public void setClientHomePhone(String clientHomePhone)
        {
            this.clientHomePhone = clientHomePhone;
        }

        public String getClientMobilePhone()
        {
            return clientMobilePhone;
        }

        public void setClientMobilePhone(String clientMobilePhone)
        {
            this.clientMobilePhone = clientMobilePhone;
        }

        public String getClientIntroduce()
        {
            return clientIntroduce;
        }

        public void setClientIntroduce(String clientIntroduce)
        {
            this.clientIntroduce = clientIntroduce;
        }

        public String getClientAddress()
        {
            return clientAddress;
        }

        public void setClientAddress(String clientAddress)
        {
            this.clientAddress = clientAddress;
        }

        public String getCustomerAlert()
        {
            return customerAlert;
        }

        public void setCustomerAlert(String customerAlert)
        {
            this.customerAlert = customerAlert;
        }

        public String getWorkerName()
        {
            return workerName;
        }

        public void setWorkerName(String workerName)
        {
            this.workerName = workerName;
        }

        public String getWorkerIntroduce()
        {
            return workerIntroduce;
        }

        public void setWorkerIntroduce(String workerIntroduce)
        {
            this.workerIntroduce = workerIntroduce;
        }

        public int getMessageUnread()
        {
            return messageUnread;
        }

        public void setMessageUnread(int messageUnread)
        {
            this.messageUnread = messageUnread;
        }

        public String getIsChangeCancel()
        {
            return isChangeCancel;
        }

        public void setIsChangeCancel(String isChangeCancel)
        {
            this.isChangeCancel = isChangeCancel;
        }

        public String getTravelDistance()
        {
            return travelDistance;
        }

        public void setTravelDistance(String travelDistance)
        {
            this.travelDistance = travelDistance;
        }

        public int getIsMandatory()
        {
            return isMandatory;
        }

        public void setIsMandatory(int isMandatory)
        {
            this.isMandatory = isMandatory;
        }

        /**
         * Boolean view of the int isMandatory: only exactly 1 gives true, while 0, 2 or -1 give
         * false. getIsMandatory returns the raw int.
         */
        public boolean isMandatory()
        {
            return isMandatory == 1;
        }

        public int getTaskAssociated()
        {
            return taskAssociated;
        }

        /**
         * Despite the get prefix this returns a boolean: true only when hasDocument is exactly 1,
         * so 0 or any other value gives false. No getter returns the raw int.
         */
        public boolean getHasDocument()
        {
            return hasDocument == 1;
        }

        /**
         * Set by the long constructor and by its setter, and parceled right after hasDocument.
         */
        private String clientUserID;

        public void setClientUserID(String clientUserID) {
            this.clientUserID = clientUserID;
        }

        public String getClientUserID()
        {
            return clientUserID;
        }

        /**
         * These four fields and hasSentETA are not constructor parameters. After the public
         * constructor they hold 0.0, 0 or null until their setters run, but they are still written
         * to and read from the Parcel.
         */
        private double clientLatitude;
        private double clientLongitude;
        private int clientAge;
        private String teamInsights;

        public double getClientLatitude() {
            return clientLatitude;
        }

        public void setClientLatitude(double clientLatitude) {
            this.clientLatitude = clientLatitude;
        }

        public double getClientLongitude() {
            return clientLongitude;
        }

        public void setClientLongitude(double clientLongitude) {
            this.clientLongitude = clientLongitude;
        }

        public int getClientAge() {
            return clientAge;
        }

        public void setClientAge(int clientAge) {
            this.clientAge = clientAge;
        }

        public String getTeamInsights() {
            return teamInsights;
        }

        public void setTeamInsights(String teamInsights) {
            this.teamInsights = teamInsights;
        }

        /**
         * A raw int with no boolean view, and the last value parceled. A field added later must be
         * appended at the same place in both writeToParcel and the Parcel constructor.
         */
        private int hasSentETA;

        public int getHasSentETA() {
            return hasSentETA;
        }

        public void setHasSentETA(int hasSentETA) {
            this.hasSentETA = hasSentETA;
        }

        /**
         * 0 means no file descriptors are among the written values, which holds because only
         * strings and primitives are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes 33 values in a fixed order that the Parcel constructor reads back one for one. A
         * Parcel keeps no field names, so swapping two writes of the same type silently swaps the
         * values, and a type mismatch shifts every later read.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.requestID);
            dest.writeString(this.shiftID);
            dest.writeString(this.shiftTitle);
            dest.writeString(this.shiftTime);
            dest.writeString(this.shiftLocation);
            dest.writeString(this.clientAvatar);
            dest.writeString(this.workerAvatar);
            dest.writeString(this.scheduleDate);
            dest.writeInt(this.scheduleStatus);
            // The boolean goes out as one byte, 1 for true and 0 for false; the reader treats any
            // nonzero byte as true.
            dest.writeByte(this.hasFlag ? (byte) 1 : (byte) 0);
            dest.writeInt(this.scheduleType);
            dest.writeFloat(this.shiftDuration);
            dest.writeString(this.serviceName);
            dest.writeString(this.clientName);
            dest.writeString(this.clientHomePhone);
            dest.writeString(this.clientMobilePhone);
            dest.writeString(this.clientIntroduce);
            dest.writeString(this.clientAddress);
            dest.writeString(this.customerAlert);
            dest.writeString(this.workerName);
            dest.writeString(this.workerIntroduce);
            dest.writeInt(this.messageUnread);
            dest.writeString(this.isChangeCancel);
            dest.writeString(this.travelDistance);
            dest.writeInt(this.isMandatory);
            dest.writeInt(this.taskAssociated);
            dest.writeInt(this.hasDocument);
            dest.writeString(this.clientUserID);
            dest.writeDouble(this.clientLatitude);
            dest.writeDouble(this.clientLongitude);
            dest.writeInt(this.clientAge);
            dest.writeString(this.teamInsights);
            dest.writeInt(this.hasSentETA);
        }

        /**
         * Sets 28 fields. clientLatitude, clientLongitude, clientAge, teamInsights and hasSentETA
         * keep their defaults (0.0, 0.0, 0, null, 0), and isUpdated stays false.
         */
        public ShiftData(String requestID, String shiftID, String shiftTitle, String shiftTime, String shiftLocation, String clientAvatar, String workerAvatar, String scheduleDate, int scheduleStatus, boolean hasFlag, int scheduleType, float shiftDuration, String serviceName, String clientName, String clientHomePhone, String clientMobilePhone, String clientIntroduce, String clientAddress, String customerAlert, String workerName, String workerIntroduce, int messageUnread, String isChangeCancel, String travelDistance, int isMandatory, int taskAssociated, int hasDocument, String clientUserID) {
            this.requestID = requestID;
            this.shiftID = shiftID;
            this.shiftTitle = shiftTitle;
            this.shiftTime = shiftTime;
            this.shiftLocation = shiftLocation;
            this.clientAvatar = clientAvatar;
            this.workerAvatar = workerAvatar;
            this.scheduleDate = scheduleDate;
            this.scheduleStatus = scheduleStatus;
            this.hasFlag = hasFlag;
            this.scheduleType = scheduleType;
            this.shiftDuration = shiftDuration;
            this.serviceName = serviceName;
            this.clientName = clientName;
            this.clientHomePhone = clientHomePhone;
            this.clientMobilePhone = clientMobilePhone;
            this.clientIntroduce = clientIntroduce;
            this.clientAddress = clientAddress;
            this.customerAlert = customerAlert;
            this.workerName = workerName;
            this.workerIntroduce = workerIntroduce;
            this.messageUnread = messageUnread;
            this.isChangeCancel = isChangeCancel;
            this.travelDistance = travelDistance;
            this.isMandatory = isMandatory;
            this.taskAssociated = taskAssociated;
            this.hasDocument = hasDocument;
            this.clientUserID = clientUserID;
        }

        /**
         * Reads the values back in exactly the order writeToParcel wrote them; one read of the
         * wrong type or in the wrong place misaligns every field after it. CREATOR calls it.
         */
        protected ShiftData(Parcel in) {
            this.requestID = in.readString();
            this.shiftID = in.readString();
            this.shiftTitle = in.readString();
            this.shiftTime = in.readString();
            this.shiftLocation = in.readString();
            this.clientAvatar = in.readString();
            this.workerAvatar = in.readString();
            this.scheduleDate = in.readString();
            this.scheduleStatus = in.readInt();
            this.hasFlag = in.readByte() != 0;
            this.scheduleType = in.readInt();
            this.shiftDuration = in.readFloat();
            this.serviceName = in.readString();
            this.clientName = in.readString();
            this.clientHomePhone = in.readString();
            this.clientMobilePhone = in.readString();
            this.clientIntroduce = in.readString();
            this.clientAddress = in.readString();
            this.customerAlert = in.readString();
            this.workerName = in.readString();
            this.workerIntroduce = in.readString();
            this.messageUnread = in.readInt();
            this.isChangeCancel = in.readString();
            this.travelDistance = in.readString();
            this.isMandatory = in.readInt();
            this.taskAssociated = in.readInt();
            this.hasDocument = in.readInt();
            this.clientUserID = in.readString();
            this.clientLatitude = in.readDouble();
            this.clientLongitude = in.readDouble();
            this.clientAge = in.readInt();
            this.teamInsights = in.readString();
            this.hasSentETA = in.readInt();
        }

        /**
         * Required by the Parcelable contract. Android calls createFromParcel to rebuild a
         * ShiftData and newArray to make typed arrays, whose elements start as null.
         */
        public static final Creator<ShiftData> CREATOR = new Creator<ShiftData>() {
            @Override
            public ShiftData createFromParcel(Parcel source) {
                return new ShiftData(source);
            }

            @Override
            public ShiftData[] newArray(int size) {
                return new ShiftData[size];
            }
        };


    }


}
