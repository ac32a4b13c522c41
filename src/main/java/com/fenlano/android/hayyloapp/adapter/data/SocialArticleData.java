/*
 * Mutable holder for an article's local URL, an id string and a dialog flag.
 */
package com.fenlano.android.hayyloapp.adapter.data;

public class SocialArticleData {

    private String urlLocal;
    /**
     * As an unset boolean field, this flag is false until setShowDialog is called.
     */
    private boolean isShowDialog;
    private String uuid;

    public String getUrlLocal() {
        return urlLocal;
    }

    public void setUrlLocal(String urlLocal) {
        this.urlLocal = urlLocal;
    }

    public boolean isShowDialog() {
        return isShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        isShowDialog = showDialog;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
