/*
 * Holds a user ID, a file payload and its MIME type, all as text. The file therefore travels
 * inside this object as a String, not as bytes or a stream.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ReminderUploadFileRequest {
    private String userID;
    private String fileUpload;
    private String mimeType;

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setFileUpload(String fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
}
