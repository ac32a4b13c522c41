/*
 * Immutable pair of an int file id and its URL string, both fixed when the object is built.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class ImageFile {
    private int idFile;
    private String urlFile;

    public ImageFile(int idFile, String urlFile) {
        this.idFile = idFile;
        this.urlFile = urlFile;
    }

    public int getIdFile() {
        return idFile;
    }

    public String getUrlFile() {
        return urlFile;
    }
}
