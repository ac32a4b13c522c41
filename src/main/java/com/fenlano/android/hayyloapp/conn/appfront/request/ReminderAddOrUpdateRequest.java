/*
 * Collects every field of a reminder to add or update, from user and client IDs through name,
 * type, date, time, frequency, weekday, end date and instructions, all as text. The nested
 * MediaContent describes one attachment, with status codes for new "1", update "2" and delete "3".
 * The outer object, though, keeps its media only as one String handed to setMediaContentList.
 * IMAGE_KEY, VIDEO_KEY, IMAGE_VALUE "1" and VIDEO_VALUE "2" are further string constants.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderAddOrUpdateRequest {

    public static final String IMAGE_KEY = "image";
    public static final String VIDEO_KEY = "video";
    public static final String IMAGE_VALUE = "1";
    public static final String VIDEO_VALUE = "2";

    private String userID;
    private String clientID;
    private String reminderName;
    private String reminderType;
    private String reminderTypeSelect;
    private String reminderDate;
    private String reminderTime;
    private String reminderFrequence;
    private String dayOfWeek;
    private String untilDate;
    private String reminderInstruction;
    private String actionType;
    private String reminderID;
    private String mediaContent;

    /**
     * Despite the List in its name, this stores a single String into mediaContent, so any
     * MediaContent items must already be turned into text.
     */
    public void setMediaContentList(final String mediaContentsParam) {
        mediaContent = mediaContentsParam;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public void setReminderName(String reminderName) {
        this.reminderName = reminderName;
    }

    public void setReminderType(String reminderType) {
        this.reminderType = reminderType;
    }

    public void setReminderTypeSelect(String reminderTypeSelect) {
        this.reminderTypeSelect = reminderTypeSelect;
    }

    public void setReminderDate(String reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }

    public void setReminderFrequence(String reminderFrequence) {
        this.reminderFrequence = reminderFrequence;
    }

    public void setDayOfWeek(String dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setUntilDate(String untilDate) {
        this.untilDate = untilDate;
    }

    public void setReminderInstruction(String reminderInstruction) {
        this.reminderInstruction = reminderInstruction;
    }

    public void setReminderID(String reminderID) {
        this.reminderID = reminderID;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    /**
     * Describes one media attachment by ID, type, URL and status. The URL is its only field that
     * can be read back, through getMediaURL; the other fields only have setters.
     */
    public static class MediaContent {

        /**
         * Status codes for mediaStatus, as text. setMediaStatus accepts any String, so nothing
         * limits it to these three.
         */
        public static final String MEDIA_NEW = "1";
        public static final String MEDIA_UPDATE = "2";
        public static final String MEDIA_DELETE = "3";
        private String mediaID;
        private String mediaType;
        private String mediaURL;
        private String mediaStatus;

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setMediaURL(String mediaURL) {
            this.mediaURL = mediaURL;
        }

        public void setMediaStatus(String mediaStatus) {
            this.mediaStatus = mediaStatus;
        }

        public String getMediaURL() {
            return mediaURL;
        }

        public void setMediaID(String mediaID) {
            this.mediaID = mediaID;
        }
    }
}
