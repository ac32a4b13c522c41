/*
 * Holds one file URL string, read through its only getter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class ArticleUploadImageResponse {
    private String urlFile;

    public String getUrlFile() {
        return urlFile;
    }
}
