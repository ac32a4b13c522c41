/*
 * Two public String fields, a task list as text and a user ID, assigned directly.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ShiftTaskUpdateRequest {
    public String taskList;
    public String userID;
}
