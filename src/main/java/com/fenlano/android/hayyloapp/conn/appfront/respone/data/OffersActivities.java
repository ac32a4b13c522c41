/*
 * Holds one offer activity record, keeping every value as a String, including the price, the read
 * flag and the ids. Gson's SerializedName annotations map snake_case JSON keys onto the fields;
 * fields without the annotation use their own names as keys. The record can also cross an Android
 * Parcel: writeToParcel writes the seventeen strings in one order and the protected Parcel
 * constructor reads them back in that same order. CREATOR is what Android uses to run that
 * constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class OffersActivities implements Parcelable {

    /**
     * Gson fills this from the JSON key "eng_id" instead of the field name; renaming the field is
     * harmless, but changing the annotation changes which key is read.
     */
    @SerializedName("eng_id")
    private String engId;
    @SerializedName("title")
    private String title;
    /**
     * The annotation maps "sub_title" onto SubTitle, so the field's capital letter has no effect
     * on parsing.
     */
    @SerializedName("sub_title")
    private String SubTitle;
    /**
     * No annotation, so Gson reads introduction, price and button from keys named exactly like
     * these fields.
     */
    private String introduction;
    /**
     * Kept as text; nothing here parses it as a number, so callers must convert it and handle bad
     * input themselves.
     */
    private String price;
    private String button;
    @SerializedName("image_url")
    private String imageUrl;
    @SerializedName("expire_date")
    private String expireDate;

    @SerializedName("expire_date_format")
    private String expireDateFormat;

    @SerializedName("eng_type")
    private String engType;
    @SerializedName("created_date")
    private String createdDate;
    @SerializedName("pay_status")
    private String payStatus;
    /**
     * The read flag stays a String, so callers compare the text and not a boolean.
     */
    @SerializedName("is_read")
    private String isRead;
    @SerializedName("update_is")
    private String updateIs;
    @SerializedName("created_by_user_id")
    private String createdByUserId;
    @SerializedName("updated_by_user_id")
    private String updatedByUserId;
    /**
     * Read from the key "status"; it stays raw text, and no mapping to labels is done here.
     */
    private String status;

    public String getEngId() {
        return engId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getPrice() {
        return price;
    }

    public String getButton() {
        return button;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public String getExpireDateFormat() {
        return expireDateFormat;
    }

    public String getEngType() {
        return engType;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getIsRead() {
        return isRead;
    }

    public String getUpdateIs() {
        return updateIs;
    }

    public String getCreatedByUserId() {
        return createdByUserId;
    }

    public String getUpdatedByUserId() {
        return updatedByUserId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Reads all seventeen strings in the order writeToParcel writes them; since every value is a
     * String, a mismatch would not fail but would silently put values in the wrong fields.
     */
    protected OffersActivities(Parcel in) {
        engId = in.readString();
        title = in.readString();
        SubTitle = in.readString();
        introduction = in.readString();
        price = in.readString();
        button = in.readString();
        imageUrl = in.readString();
        expireDate = in.readString();
        expireDateFormat = in.readString();
        engType = in.readString();
        createdDate = in.readString();
        payStatus = in.readString();
        isRead = in.readString();
        updateIs = in.readString();
        createdByUserId = in.readString();
        updatedByUserId = in.readString();
        status = in.readString();
    }

    /**
     * Android finds this field by name; newArray only allocates an empty typed array.
     */
    public static final Creator<OffersActivities> CREATOR = new Creator<OffersActivities>() {
        @Override
        public OffersActivities createFromParcel(Parcel in) {
            return new OffersActivities(in);
        }

        @Override
        public OffersActivities[] newArray(int size) {
            return new OffersActivities[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order starts with engId and ends with status; the Parcel constructor depends on
        // this sequence.
        dest.writeString(engId);
        dest.writeString(title);
        dest.writeString(SubTitle);
        dest.writeString(introduction);
        dest.writeString(price);
        dest.writeString(button);
        dest.writeString(imageUrl);
        dest.writeString(expireDate);
        dest.writeString(expireDateFormat);
        dest.writeString(engType);
        dest.writeString(createdDate);
        dest.writeString(payStatus);
        dest.writeString(isRead);
        dest.writeString(updateIs);
        dest.writeString(createdByUserId);
        dest.writeString(updatedByUserId);
        dest.writeString(status);
    }

    /**
     * Leaves every field null; a Parcel or JSON read fills them afterwards.
     */
    public OffersActivities(){

    }

}
