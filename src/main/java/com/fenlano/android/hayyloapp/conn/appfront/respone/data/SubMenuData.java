package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

/**
 * Holds the text of one submenu item.
 */
public class SubMenuData {
    private String content;

    public SubMenuData(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
