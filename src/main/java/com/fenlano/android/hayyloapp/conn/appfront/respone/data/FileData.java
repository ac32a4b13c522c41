/*
 * Mutable record that pairs a file URL and a date string with a flag marking whether the entry is
 * a thumbnail.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class FileData {
    /**
     * The getter keeps the field's name as isThumbnail(), while the setter drops the prefix and is
     * called setThumbnail.
     */
    private boolean isThumbnail;
    private String urlFile;
    private String date;

    public FileData(boolean isThumbnail, String urlFile, String date) {
        this.isThumbnail = isThumbnail;
        this.urlFile = urlFile;
        this.date = date;
    }

    public boolean isThumbnail() {
        return isThumbnail;
    }

    public void setThumbnail(boolean thumbnail) {
        isThumbnail = thumbnail;
    }

    public String getUrlFile() {
        return urlFile;
    }

    public void setUrlFile(String urlFile) {
        this.urlFile = urlFile;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
