/*
 * Holds a list of task entries, each with its ID, content, date, time, location and status. The
 * string constants match the type of taskStatus. showHeader is the only field without data meaning
 * of its own: it is a flag set through setShowHeader, while isDelete is an int read as a boolean.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class TakeListResponse {
    public static final String UNASSIGNED = "1";
    public static final String ASSIGNED = "2";
    public static final String COMPLETE = "3";

    private List<TaskList> taskList;

    public List<TaskList> getTaskList() {
        return taskList;
    }

    /**
     * Static nested, so entries can be created without an enclosing TakeListResponse.
     */
    public static class TaskList {
        private String taskID;
        public String taskContent;
        public String taskDate;
        public String taskTime;
        private String taskLocation;
        public String taskStatus;
        /**
         * A setter is provided; nothing in this class computes the flag itself.
         */
        private boolean showHeader;
        private int isDelete;

        public String getTaskID() {
            return taskID;
        }

        public String getTaskContent() {
            return taskContent;
        }

        public String getTaskDate() {
            return taskDate;
        }

        public String getTaskTime() {
            return taskTime;
        }

        public String getTaskLocation() {
            return taskLocation;
        }

        public String getTaskStatus() {
            return taskStatus;
        }

        /**
         * True only when the stored value is exactly 1. For example, setIsDelete(0) or
         * setIsDelete(2) makes this false.
         */
        public boolean isDelete() {
            return isDelete == 1;
        }

        public boolean isShowHeader() {
            return showHeader;
        }

        public void setShowHeader(boolean showHeader) {
            this.showHeader = showHeader;
        }

        public void setIsDelete(int isDelete) {
            this.isDelete = isDelete;
        }
    }
}
