/*
 * Collects a reminder ID, a user ID and the reminder detail IDs as plain strings, while the nested
 * ReminderDetailId pairs an int detail ID with an int status. COMPLETE "3" and NOT_COMPLETE "4"
 * are String codes but detailStatus is an int, so a code must be parsed before it is set, e.g.
 * Integer.parseInt(COMPLETE) gives 3.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class MarkAsCompleteRequest {
    public static final String COMPLETE = "3";
    public static final String NOT_COMPLETE = "4";

    /**
     * Held as one String, not as ReminderDetailId objects, so a list of details must be turned
     * into text before it is set.
     */
    private String reminderDetailIDs;
    private String userID;
    private String reminderID;

    public void setReminderDetailIDs(final String reminderDetailIDs) {
        this.reminderDetailIDs = reminderDetailIDs;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setReminderID(final String reminderID) {
        this.reminderID = reminderID;
    }

    public static class ReminderDetailId {
        private  int detailID;
        private int detailStatus;

        public void setDetailID(final int detailID) {
            this.detailID = detailID;
        }

        public void setDetailStatus(final int detailStatus) {
            this.detailStatus = detailStatus;
        }
    }
}
