/*
 * Carries one social feed item, covering its text, media, author, like and comment state and an
 * optional offer block, and can be passed through a Parcel. writeToParcel and the protected Parcel
 * constructor must stay an exact mirror: the write order does not follow the field declaration
 * order, and a parcel holds no field names. Several fields, such as workerUserID, socialDateTime,
 * userFirstName and the offer fields, have getters but no setters, so within this class only the
 * Parcel constructor assigns them. The int and boolean constants name code values but are not read
 * by any method here.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

@SuppressWarnings("unused")
public class SocialData implements Parcelable {
    /**
     * Named values of the same int type as offerChipType; nothing in this class compares them with
     * it.
     */
    public static final int OFFER_CHIP_TYPE = 1;
    public static final int OFFER_BOOK_TYPE = 2;
    // like type
    public static final int LIKE_TYPE   = 1;
    public static final int UNLIKE_TYPE = 2;
    // feed type
    public static final int NEW_FEED_TYPE_WITH_OFFER = 8;

    private String socialID;
    private List<ImageData> imageList;
    private String socialType;
    private String socialTitle;
    private int totalLike;
    private String videoPath;
    private String mapUrl;
    private String avatar;
    private String userName;
    private String userFirstName;
    private String postToVal;
    private String postToSubVal;
    private String createdDate;
    /**
     * Each of these three booleans is written to the parcel as one byte, 1 or 0.
     */
    private boolean isDelete;
    private boolean isEdit;
    private boolean isLikeCommentFeed;
    private int likeType;
    private List<CommentData> commentData;
    private int totalComments;
    private int workerUserID;
    private String socialDateTime;
    /**
     * Kept as an int; isRated() turns it into a boolean.
     */
    private int isRated;

    private String offerTitle;
    private float offerPrice;
    private float offerTotalChipped;
    private float offerFundRemained;
    private int offerStatus;
    private int offerID;
    private int offerChipType;
    private int processingStatus;

    public SocialData() {
    }

    public String getSocialID() {
        return socialID;
    }

    public void setSocialID(String socialID) {
        this.socialID = socialID;
    }

    public List<ImageData> getImageList() {
        return imageList;
    }

    public void setImageList(List<ImageData> imageList) {
        this.imageList = imageList;
    }

    public String getSocialType() {
        return socialType;
    }

    public void setSocialType(String socialType) {
        this.socialType = socialType;
    }

    public String getSocialTitle() {
        return socialTitle;
    }

    public void setSocialTitle(String socialTitle) {
        this.socialTitle = socialTitle;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPostToVal() {
        return postToVal;
    }

    public void setPostToVal(String postToVal) {
        this.postToVal = postToVal;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public boolean isLikeCommentFeed() {
        return isLikeCommentFeed;
    }

    public void setLikeCommentFeed(boolean likeCommentFeed) {
        isLikeCommentFeed = likeCommentFeed;
    }

    public int getLikeType() {
        return likeType;
    }

    public void setLikeType(int likeType) {
        this.likeType = likeType;
    }

    public List<CommentData> getCommentData() {
        return commentData;
    }

    public void setCommentData(List<CommentData> commentData) {
        this.commentData = commentData;
    }

    public int getTotalComments() {
        return totalComments;
    }

    public void setTotalComments(int totalComments) {
        this.totalComments = totalComments;
    }

    public String getSocialDateTime() {
        return socialDateTime;
    }

    public int getWorkerUserID() {
        return workerUserID;
    }

    /**
     * True only when the stored value is exactly 1. For example, 0 or 2 both give false.
     */
    public boolean isRated() {
        return isRated == 1;
    }

    public String getUserFirstName() {
        return userFirstName;
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public float getOfferPrice() {
        return offerPrice;
    }

    public float getOfferTotalChipped() {
        return offerTotalChipped;
    }

    public float getOfferFundRemained() {
        return offerFundRemained;
    }

    public int getOfferStatus() {
        return offerStatus;
    }

    public int getOfferID() {
        return offerID;
    }

    public int getOfferChipType() {
        return offerChipType;
    }

    public String getPostToSubVal() {
        return postToSubVal;
    }

    public void setPostToSubVal(String postToSubVal) {
        this.postToSubVal = postToSubVal;
    }

    public int getProcessingStatus() {
        return processingStatus;
    }

    public void setProcessingStatus(int processingStatus) {
        this.processingStatus = processingStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the parcel layout: imageList is declared second but written after isRated,
        // and postToSubVal goes near the end. Any new field must be added at the same point in the
        // Parcel constructor.
        dest.writeString(this.socialID);
        dest.writeString(this.socialType);
        dest.writeString(this.socialTitle);
        dest.writeInt(this.totalLike);
        dest.writeString(this.videoPath);
        dest.writeString(this.mapUrl);
        dest.writeString(this.avatar);
        dest.writeString(this.userName);
        dest.writeString(this.userFirstName);
        dest.writeString(this.postToVal);
        dest.writeString(this.createdDate);
        // Booleans go out as a single byte, and the Parcel constructor turns any non-zero byte
        // back into true.
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEdit ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLikeCommentFeed ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeType);
        // A null list is written as length -1 and comes back as null, not as an empty list.
        dest.writeTypedList(this.commentData);
        dest.writeInt(this.totalComments);
        dest.writeInt(this.workerUserID);
        dest.writeString(this.socialDateTime);
        // The raw int is written, so a value other than 0 or 1 keeps its number across the parcel
        // even though isRated() reads it as false.
        dest.writeInt(this.isRated);
        dest.writeTypedList(this.imageList);
        dest.writeString(this.offerTitle);
        dest.writeFloat(this.offerPrice);
        dest.writeFloat(this.offerTotalChipped);
        dest.writeFloat(this.offerFundRemained);
        dest.writeInt(this.offerStatus);
        dest.writeInt(this.offerID);
        dest.writeInt(this.offerChipType);
        dest.writeString(this.postToSubVal);
        dest.writeInt(this.processingStatus);
    }

    /**
     * Must read in exactly the order writeToParcel writes. For example, reading offerPrice before
     * offerTitle would consume the string's length as a float, and every later field would shift.
     */
    protected SocialData(Parcel in) {
        this.socialID = in.readString();
        this.socialType = in.readString();
        this.socialTitle = in.readString();
        this.totalLike = in.readInt();
        this.videoPath = in.readString();
        this.mapUrl = in.readString();
        this.avatar = in.readString();
        this.userName = in.readString();
        this.userFirstName = in.readString();
        this.postToVal = in.readString();
        this.createdDate = in.readString();
        this.isDelete = in.readByte() != 0;
        this.isEdit = in.readByte() != 0;
        this.isLikeCommentFeed = in.readByte() != 0;
        this.likeType = in.readInt();
        // Rebuilds the comments with CommentData.CREATOR; it returns null when the writer had a
        // null list.
        this.commentData = in.createTypedArrayList(CommentData.CREATOR);
        this.totalComments = in.readInt();
        this.workerUserID = in.readInt();
        this.socialDateTime = in.readString();
        this.isRated = in.readInt();
        // Read after isRated to match its position in writeToParcel, not its declaration position.
        this.imageList = in.createTypedArrayList(ImageData.CREATOR);
        this.offerTitle = in.readString();
        this.offerPrice = in.readFloat();
        this.offerTotalChipped = in.readFloat();
        this.offerFundRemained = in.readFloat();
        this.offerStatus = in.readInt();
        this.offerID = in.readInt();
        this.offerChipType = in.readInt();
        this.postToSubVal = in.readString();
        this.processingStatus = in.readInt();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the protected constructor.
     */
    public static final Parcelable.Creator<SocialData> CREATOR = new Parcelable.Creator<SocialData>() {
        public SocialData createFromParcel(Parcel source) {
            return new SocialData(source);
        }

        public SocialData[] newArray(int size) {
            return new SocialData[size];
        }
    };
}
