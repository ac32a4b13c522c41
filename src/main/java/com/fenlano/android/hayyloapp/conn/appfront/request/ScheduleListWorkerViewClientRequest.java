/*
 * Carries the same fields as the schedule list request plus a client user ID. Here they are public
 * and assigned directly, with no setters; EXTERNAL is again the int 2 against String fields.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ScheduleListWorkerViewClientRequest {
    public static final int EXTERNAL = 2;

    public String userID;
    public String clientUserID;
    public String scheduleDate;
    public String scheduleType;
    public String numDateCached;

}
