/*
 * Holds one task's details, covering content, date, time, location, type, media, like and comment
 * state, assignment and completion, and can be passed through a Parcel. writeToParcel and the
 * protected Parcel constructor must keep the same field order, with the two typed lists placed
 * after videoPath and after totalComments. Most fields have getters only, so in this class they
 * are set only by the Parcel constructor. The string and int constants match the types of taskType
 * and likeType, but no method here reads them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public class TakeDetailResponse implements Parcelable {
    /**
     * String codes, matching taskType's String type; no method in this class compares them with
     * it.
     */
    public static final String TEXT = "1";
    public static final String IMAGE = "2";
    public static final String VIDEO = "3";


    /**
     * Int values of the same type as likeType; setLikeType stores whatever int it is given.
     */
    public static final int LIKE = 1;
    public static final int UNLIKE = 2;

    private String taskID;
    private String taskContent;
    private String taskDate;
    private String taskTime;
    private String taskLocation;
    private String taskType;
    private String videoPath;
    private List<ImageData> imageList;
    private int likeType;
    private int totalComments;
    private List<CommentData> commentData;
    private String taskStatus;
    private String assignedName;
    private String assignedAvatar;
    /**
     * Unlike the flag fields of the other classes here, it is returned as a raw int by
     * getIsComplete and not turned into a boolean.
     */
    private int isComplete;

    /**
     * Changes only the count; commentData is left as it is, so the count and the list size can
     * differ.
     */
    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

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

    public String getTaskType() {
        return taskType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public int getLikeType() {
        return likeType;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public List<CommentData> getCommentData() {
        return commentData;
    }

    public List<ImageData> getImageList() {
        return imageList;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getAssignedName() {
        return assignedName;
    }

    public void setAssignedName(String assignedName) {
        this.assignedName = assignedName;
    }

    public String getAssignedAvatar() {
        return assignedAvatar;
    }

    public void setAssignedAvatar(String assignedAvatar) {
        this.assignedAvatar = assignedAvatar;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel layout order; the Parcel constructor must read the same sequence.
        dest.writeString(this.taskID);
        dest.writeString(this.taskContent);
        dest.writeString(this.taskDate);
        dest.writeString(this.taskTime);
        dest.writeString(this.taskLocation);
        dest.writeString(this.taskType);
        dest.writeString(this.videoPath);
        // A null list is written as length -1 and read back as null.
        dest.writeTypedList(this.imageList);
        dest.writeInt(this.likeType);
        dest.writeInt(this.totalComments);
        dest.writeTypedList(this.commentData);
        dest.writeString(this.taskStatus);
        dest.writeString(this.assignedName);
        dest.writeString(this.assignedAvatar);
        dest.writeInt(this.isComplete);
    }

    /**
     * Leaves every field null or 0; the Parcel constructor is the only one that fills the fields
     * without setters.
     */
    public TakeDetailResponse() {
    }

    protected TakeDetailResponse(Parcel in) {
        this.taskID = in.readString();
        this.taskContent = in.readString();
        this.taskDate = in.readString();
        this.taskTime = in.readString();
        this.taskLocation = in.readString();
        this.taskType = in.readString();
        this.videoPath = in.readString();
        // Rebuilt with ImageData.CREATOR at the same position it was written, between videoPath
        // and likeType.
        this.imageList = in.createTypedArrayList(ImageData.CREATOR);
        this.likeType = in.readInt();
        this.totalComments = in.readInt();
        // Returns null when the writer had a null list, so callers of getCommentData can get null
        // after a round trip.
        this.commentData = in.createTypedArrayList(CommentData.CREATOR);
        this.taskStatus = in.readString();
        this.assignedName = in.readString();
        this.assignedAvatar = in.readString();
        this.isComplete = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<TakeDetailResponse> CREATOR = new Parcelable.Creator<TakeDetailResponse>() {
        @Override
        public TakeDetailResponse createFromParcel(Parcel source) {
            return new TakeDetailResponse(source);
        }

        @Override
        public TakeDetailResponse[] newArray(int size) {
            return new TakeDetailResponse[size];
        }
    };
}
