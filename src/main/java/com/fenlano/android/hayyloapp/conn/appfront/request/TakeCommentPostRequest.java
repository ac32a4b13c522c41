/*
 * Holds the task ID and the comment text; the setters store both strings as given, without
 * trimming or checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Posts a comment on a task.
 */
public class TakeCommentPostRequest extends AbstractRequest {

    private String taskID;
    private String content;

    public void setTaskID(final String taskID) {
        this.taskID = taskID;
    }

    public void setContent(final String content) {
        this.content = content;
    }
}
