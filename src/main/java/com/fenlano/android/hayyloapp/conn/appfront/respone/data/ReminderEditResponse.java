/*
 * Holds a reminder's editable settings as strings (name, type, date, time, frequency, day of week,
 * end date, instruction) plus its media list. Every field is private and has only a getter, so
 * nothing in this class assigns them. Unlike ReminderDetailResponse, this type is not Parcelable,
 * and its own MediaInfo keeps an id and an int media type.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ReminderEditResponse {

    private String reminderID;

    private String reminderName;

    private String reminderType;

    private String reminderDate;

    private String reminderTime;

    private String reminderFrequence;

    private String dayOfWeek;

    private String untilDate;

    private String reminderInstruction;

    private List<MediaInfo> mediaInfo;

    public String getReminderID() {
        return reminderID;
    }

    public String getReminderName() {
        return reminderName;
    }

    public String getReminderType() {
        return reminderType;
    }

    public String getReminderDate() {
        return reminderDate;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public String getReminderFrequence() {
        return reminderFrequence;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public String getUntilDate() {
        return untilDate;
    }

    public String getReminderInstruction() {
        return reminderInstruction;
    }

    public List<MediaInfo> getMediaInfo() {
        return mediaInfo;
    }

    /**
     * This is separate from ReminderDetailResponse.MediaInfo: it adds mediaID and stores mediaType
     * as an int. Its type can therefore be compared with the int codes such as
     * ReminderDetailResponse.IMAGE, not with the string forms.
     */
    public static class MediaInfo {
        private String mediaID;

        private int mediaType;

        private String mediaUrl;

        public String getMediaID() {
            return mediaID;
        }

        public int getMediaType() {
            return mediaType;
        }

        public String getMediaUrl() {
            return mediaUrl;
        }
    }

}
