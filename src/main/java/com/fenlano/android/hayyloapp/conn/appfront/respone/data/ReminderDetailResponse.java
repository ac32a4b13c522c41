/*
 * Carries a reminder's detail: identifiers, name, instruction, date-time, a next value, an int
 * flag for showing a not-complete list, the not-complete entries and the attached media. The outer
 * type and both nested types are Parcelable. The outer writeToParcel stores the two nested lists
 * with writeTypedList, so the reading constructor can rebuild them with createTypedArrayList and
 * each nested type's CREATOR. Only NotCompleteList.detailStatus has a setter; every other field
 * here is assigned only by the Parcel constructors.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ReminderDetailResponse implements Parcelable {

    /**
     * Media type codes in int and string form. MediaInfo below stores its type as a String, so
     * only the _STRING forms can match it with equals.
     */
    public static final int IMAGE = 1;
    public static final String IMAGE_STRING = "1";
    public static final int VIDEO = 2;
    public static final String VIDEO_STRING = "2";

    private String reminderID;
    private String reminderName;
    private String reminderInstruction;
    private String reminderDateTime;
    private String reminderNext;
    private String reminderDetailID;
    /**
     * This is the raw flag behind isShowListNotComplete(), where only the value 1 counts as true.
     */
    private int isShowListNotComplete;
    private List<NotCompleteList> notCompleteList;
    private List<MediaInfo> mediaInfo;

    public String getReminderId() {
        return reminderID;
    }

    public String getReminderName() {
        return reminderName;
    }

    public String getReminderInstruction() {
        return reminderInstruction;
    }

    public String getReminderDateTime() {
        return reminderDateTime;
    }

    public String getReminderNext() {
        return reminderNext;
    }

    public String getReminderDetailID() {
        return reminderDetailID;
    }

    /**
     * Any value other than 1 yields false, including 0 and an unset field.
     */
    public boolean isShowListNotComplete() {
        return isShowListNotComplete == 1 ? true : false;
    }

    public List<NotCompleteList> getNotCompleteList() {
        return notCompleteList;
    }

    public List<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    public ReminderDetailResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // reminderDateTime is written after reminderInstruction and read back in the same place.
        dest.writeString(this.reminderID);
        dest.writeString(this.reminderName);
        dest.writeString(this.reminderInstruction);
        dest.writeString(this.reminderDateTime);
        dest.writeString(this.reminderNext);
        dest.writeString(this.reminderDetailID);
        dest.writeInt(this.isShowListNotComplete);
        // writeTypedList writes a length and then each element's own writeToParcel output. A null
        // list is written as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.notCompleteList);
        dest.writeTypedList(this.mediaInfo);
    }

    /**
     * Reads in the same order writeToParcel writes: six strings, one int, then the two typed
     * lists.
     */
    protected ReminderDetailResponse(Parcel in) {
        this.reminderID = in.readString();
        this.reminderName = in.readString();
        this.reminderInstruction = in.readString();
        this.reminderDateTime = in.readString();
        this.reminderNext = in.readString();
        this.reminderDetailID = in.readString();
        this.isShowListNotComplete = in.readInt();
        this.notCompleteList = in.createTypedArrayList(NotCompleteList.CREATOR);
        this.mediaInfo = in.createTypedArrayList(MediaInfo.CREATOR);
    }

    public static final Creator<ReminderDetailResponse> CREATOR = new Creator<ReminderDetailResponse>() {
        @Override
        public ReminderDetailResponse createFromParcel(Parcel source) {
            return new ReminderDetailResponse(source);
        }

        @Override
        public ReminderDetailResponse[] newArray(int size) {
            return new ReminderDetailResponse[size];
        }
    };

    /**
     * One entry of the not-complete list: an int id, a date string and a status int that can be
     * compared with NOT_COMPLETE (4) or COMPLETE (3).
     */
    public static class NotCompleteList implements Parcelable {

        public static final int NOT_COMPLETE = 4;
        public static final int COMPLETE = 3;

        private int notCompleteDetailID;
        private String notCompleteDetailDate;
        private int detailStatus;

        /**
         * detailStatus is the only mutable field, so an entry's status can be changed without
         * rebuilding the entry. The new value is carried along on the next writeToParcel.
         */
        public void setDetailStatus(int detailStatus) {
            this.detailStatus = detailStatus;
        }

        public int getDetailStatus() {
            return detailStatus;
        }

        public String getNotCompleteDetailDate() {
            return notCompleteDetailDate;
        }

        public int getNotCompleteDetailID() {
            return notCompleteDetailID;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order is int, string, int, and it must match the Parcel constructor below.
            dest.writeInt(this.notCompleteDetailID);
            dest.writeString(this.notCompleteDetailDate);
            dest.writeInt(this.detailStatus);
        }

        public NotCompleteList() {
        }

        protected NotCompleteList(Parcel in) {
            this.notCompleteDetailID = in.readInt();
            this.notCompleteDetailDate = in.readString();
            this.detailStatus = in.readInt();
        }

        public static final Creator<NotCompleteList> CREATOR = new Creator<NotCompleteList>() {
            @Override
            public NotCompleteList createFromParcel(Parcel source) {
                return new NotCompleteList(source);
            }

            @Override
            public NotCompleteList[] newArray(int size) {
                return new NotCompleteList[size];
            }
        };
    }

    /**
     * One attached media item: a type string comparable with IMAGE_STRING or VIDEO_STRING, and a
     * URL.
     */
    public static class MediaInfo implements Parcelable {

        private String mediaType;
        private String mediaUrl;

        public String getMediaType() {
            return mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mediaType);
            dest.writeString(this.mediaUrl);
        }

        public MediaInfo() {
        }

        /**
         * Reads the type and then the URL, mirroring writeToParcel. Both are strings, so swapping
         * the order on either side would exchange the two values without any error.
         */
        protected MediaInfo(Parcel in) {
            this.mediaType = in.readString();
            this.mediaUrl = in.readString();
        }

        public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
            @Override
            public MediaInfo createFromParcel(Parcel source) {
                return new MediaInfo(source);
            }

            @Override
            public MediaInfo[] newArray(int size) {
                return new MediaInfo[size];
            }
        };
    }
}
