/*
 * Carries a user id and an on/off flag for automatically creating an action, both as strings set
 * through setters.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class UpdateCallChangesRequest {

    //************************************************************************************************
    // Fields
    //************************************************************************************************

    private String userID;
    private String isAutoCreateAction;

    //************************************************************************************************
    // Method
    //************************************************************************************************

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * OFF and ON are the two string values offered for setIsAutoCreateAction. The setter itself
     * accepts any string.
     */
    public static final String OFF = "0";
    public static final String ON = "1";

    public void setIsAutoCreateAction(String isAutoCreateAction) {
        this.isAutoCreateAction = isAutoCreateAction;
    }


}
