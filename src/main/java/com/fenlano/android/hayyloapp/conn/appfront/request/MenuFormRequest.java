/*
 * Stores the strings of a menu form: the menu item, the user's note, an optional client, and a
 * shift with its date and time. Any field the caller does not set stays null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Sends a menu form: a need-something menu item with the user's note, or a change to a visit (its
 * shift, new date and time). clientUserID names the client when a worker sends it for one.
 */
public class MenuFormRequest extends AbstractRequest {

    private String menuID;
    private String userNote;
    private String clientUserID;
    private String shiftID;
    private String shiftDate;
    private String shiftTime;

    public void setMenuID(final String menuID) {
        this.menuID = menuID;
    }

    public void setUserNote(final String userNote) {
        this.userNote = userNote;
    }

    public void setClientUserID(final String clientUserID) {
        this.clientUserID = clientUserID;
    }

    /**
     * Named setShiftId, with a lower-case d, though it sets the shiftID field; a plain menu item
     * leaves this and the date and time null.
     */
    public void setShiftId(final String shiftID) {
        this.shiftID = shiftID;
    }

    public void setShiftDate(final String shiftDate) {
        this.shiftDate = shiftDate;
    }

    public void setShiftTime(final String shiftTime) {
        this.shiftTime = shiftTime;
    }
}
