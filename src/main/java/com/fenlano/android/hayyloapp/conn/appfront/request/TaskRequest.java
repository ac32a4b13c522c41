/*
 * One shared body for several task calls, since each of them needs only the task ID.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Names one task by its ID, for the task detail, take-it, complete, delete and comment-list calls.
 */
public class TaskRequest extends AbstractRequest {

    private String taskID;

    public void setTaskID(final String taskID) {
        this.taskID = taskID;
    }
}
