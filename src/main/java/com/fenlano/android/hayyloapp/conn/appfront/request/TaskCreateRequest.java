/*
 * Gathers everything needed to create a task as plain strings: the user, post type, text,
 * scheduling date, time and location, media content, target type and client user. It does not
 * extend AbstractRequest. Each field is filled through its own setter, and none can be read back
 * through this class.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class TaskCreateRequest {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private String userID;
    private String postType;
    private String textContent;
    /**
     * Date, time and location are stored exactly as passed. No format or range is checked here, so
     * an empty or null string is kept as is.
     */
    private String taskDate;
    private String taskTime;
    private String taskLocation;
    private String videoContent;
    private String imageContent;
    /**
     * The post and target type fields take raw strings. The code constants defined in
     * SocialPostRequest are not referenced here.
     */
    private String postToType;
    private String clientUserID;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setTaskDate(String taskDate) {
        this.taskDate = taskDate;
    }

    public void setTaskTime(String taskTime) {
        this.taskTime = taskTime;
    }

    public void setTaskLocation(String taskLocation) {
        this.taskLocation = taskLocation;
    }

    public void setVideoContent(String videoContent) {
        this.videoContent = videoContent;
    }

    public void setImageContent(String imageContent) {
        this.imageContent = imageContent;
    }

    public void setPostToType(String postToType) {
        this.postToType = postToType;
    }

    public void setClientUserID(String clientUserID) {
        this.clientUserID = clientUserID;
    }
}
