/*
 * Upload body carrying a file value and its MIME type beside the inherited IDs; both fields are
 * write-only here and protected for subclasses.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ArticleUploadImageRequest extends AbstractRequest {

    protected String fileUpload;
    protected String mimeType;


    public void setFileUpload(String fileUpload) {
        this.fileUpload = fileUpload;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

}
