/*
 * Holds at most a menu ID, which stays null when left unset.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the need-something menu, or the sub-menu under menuID.
 */
public class MenuListRequest extends AbstractRequest {

    private String menuID;

    public void setMenuID(final String menuID) {
        this.menuID = menuID;
    }
}
