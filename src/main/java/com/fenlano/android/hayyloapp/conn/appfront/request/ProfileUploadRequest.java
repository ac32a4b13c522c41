/*
 * Holds the picture's base64 text and its MIME type. The whole image travels as one string, about
 * a third larger than the image bytes.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Uploads a profile picture: the image as base64 text in avatar, with its MIME type.
 */
public class ProfileUploadRequest extends AbstractRequest {

    private String avatar;
    private String mimeType;

    public void setAvatar(final String avatar) {
        this.avatar = avatar;
    }

    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }
}
