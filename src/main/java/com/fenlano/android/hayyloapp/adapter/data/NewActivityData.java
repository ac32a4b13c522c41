/*
 * Mutable description of one media item: its path, an optional preview thumbnail, whether it is a
 * video, an id string and a flag for showing a dialog.
 */
package com.fenlano.android.hayyloapp.adapter.data;

public class NewActivityData {

    public static final String scheme = "file://";
    private boolean isVideo;
    private String previewThumbnail;
    private String path;
    private String uuid;
    /**
     * Starts true, so the dialog flag stays on until setShowDialog(false) is called.
     */
    private boolean isShowDialog = true;

    public void setVideo(boolean b) {
        isVideo = b;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPreviewThumbnail() {
        return previewThumbnail;
    }

    public void setPreviewThumbnail(String previewThumbnail) {
        this.previewThumbnail = previewThumbnail;
    }

    public String getPath() {
        return path;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showProgress) {
        this.isShowDialog = showProgress;
    }
}
