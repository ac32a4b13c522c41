/*
 * Holds a comment total and a list of CommentData, and can travel through a Parcel. writeToParcel
 * writes the count and then the typed list, and the Parcel constructor reads them back in that
 * order, rebuilding the list with CommentData.CREATOR.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SocialComments implements Parcelable {
    /**
     * Kept apart from the list, so it can differ from commentData's size; nothing here keeps the
     * two in step.
     */
    private int totalComments;
    private List<CommentData> commentData;

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public List<CommentData> getCommentData() {
        return commentData;
    }

    public void setCommentData(List<CommentData> commentData) {
        this.commentData = commentData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalComments);
        // writeTypedList writes a length of -1 for a null list, and createTypedArrayList returns
        // null for it, so a null list comes back as null rather than empty.
        dest.writeTypedList(this.commentData);
    }

    public SocialComments() {
    }

    protected SocialComments(Parcel in) {
        this.totalComments = in.readInt();
        this.commentData = in.createTypedArrayList(CommentData.CREATOR);
    }

    public static final Parcelable.Creator<SocialComments> CREATOR = new Parcelable.Creator<SocialComments>() {
        public SocialComments createFromParcel(Parcel source) {
            return new SocialComments(source);
        }

        public SocialComments[] newArray(int size) {
            return new SocialComments[size];
        }
    };
}
