/*
 * Holds one comment's date, text, author name and avatar as strings, and lets Android move it
 * between components through a Parcel. writeToParcel, the Parcel constructor and CREATOR must
 * change together, because the first two handle the four fields in one fixed order and CREATOR
 * hands the Parcel to that constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentData implements Parcelable {
    private String commentDate;
    private String commentContent;
    private String commentUserName;
    private String commentAvatar;

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public void setCommentAvatar(String commentAvatar) {
        this.commentAvatar = commentAvatar;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public String getCommentAvatar() {
        return commentAvatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is date, content, user name, avatar, and the Parcel constructor reads the
        // fields back in this same order; swapping two writes would swap the values on the other
        // side without any error.
        dest.writeString(this.commentDate);
        dest.writeString(this.commentContent);
        dest.writeString(this.commentUserName);
        dest.writeString(this.commentAvatar);
    }

    public CommentData() {
    }

    /**
     * A field written as null comes back as null, because readString returns null for a null
     * writeString.
     */
    protected CommentData(Parcel in) {
        this.commentDate = in.readString();
        this.commentContent = in.readString();
        this.commentUserName = in.readString();
        this.commentAvatar = in.readString();
    }

    public static final Creator<CommentData> CREATOR = new Creator<CommentData>() {
        @Override
        public CommentData createFromParcel(Parcel source) {
            return new CommentData(source);
        }

        @Override
        public CommentData[] newArray(int size) {
            return new CommentData[size];
        }
    };
}
