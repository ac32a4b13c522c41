/*
 * Holds a reminder list result: a load-more flag, a reminder count and the entries. The nested
 * ReminderData is a plain holder with four strings and is distinct from the Parcelable
 * ReminderData class in this package. Inside this file, the bare name refers to the nested type.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ReminderListResponse {

    private boolean isLoadMore;

    private int countReminder;

    private List<ReminderData> reminderData;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public int getCountReminder() {
        return countReminder;
    }

    public List<ReminderData> getReminderData() {
        return reminderData;
    }

    public static class ReminderData {

        private String reminderID;

        private String reminderName;

        private String reminderDateTime;

        private String reminderTypeSelect;

        public String getReminderID() {
            return reminderID;
        }

        public String getReminderName() {
            return reminderName;
        }

        public String getReminderDateTime() {
            return reminderDateTime;
        }

        public String getReminderTypeSelect() {
            return reminderTypeSelect;
        }

    }

}
