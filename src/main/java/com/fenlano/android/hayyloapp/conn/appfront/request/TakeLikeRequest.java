/*
 * Holds the task ID and the like code as text, so a caller with an int code passes its decimal
 * string.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Likes or unlikes a task; likeType carries the like code as text.
 */
public class TakeLikeRequest extends AbstractRequest {

    private String taskID;
    private String likeType;

    public void setTaskID(final String taskID) {
        this.taskID = taskID;
    }

    public void setLikeType(final String likeType) {
        this.likeType = likeType;
    }
}
