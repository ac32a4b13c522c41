/*
 * Pairs a user id and a client user id for a list request. Unlike several sibling requests it does
 * not extend AbstractRequest, so it holds only these two strings. They can be set but not read
 * back through this class.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class TakeListRequest {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private String userID;
    private String clientUserID;

    //************************************************************************************************
    // Method
    //************************************************************************************************
    public void setClientUserID(String clientUserID) {
        this.clientUserID = clientUserID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
