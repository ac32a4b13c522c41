/*
 * Holds a user ID, a schedule date, a schedule type and a cached-date count, all as text with no
 * checks. EXTERNAL is the int 2 while scheduleType is a String, so it must be converted first,
 * e.g. String.valueOf(EXTERNAL) gives "2".
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ScheduleListRequest {
    public static final int EXTERNAL = 2;

    private String userID;
    private String scheduleDate;
    private String scheduleType;
    private String numDateCached;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setScheduleType(String scheduleType) {
        this.scheduleType = scheduleType;
    }

    public void setNumDateCached(String numDateCached) {
        this.numDateCached = numDateCached;
    }
}
