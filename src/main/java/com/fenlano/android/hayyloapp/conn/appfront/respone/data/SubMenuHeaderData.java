package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

/**
 * Holds the text of a submenu header.
 */
public class SubMenuHeaderData {
    private String content;

    public SubMenuHeaderData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
