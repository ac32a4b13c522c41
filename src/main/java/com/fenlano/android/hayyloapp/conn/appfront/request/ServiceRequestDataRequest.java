/*
 * Holds an action type, a user ID and a service request ID as strings. VIEW "1" and COMMENT "2"
 * are the action codes declared with them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServiceRequestDataRequest {

    public static final String VIEW = "1";
    public static final String COMMENT = "2";

    private String actionType;
    private String userID;
    private String serviceRequestID;

    public void setActionType(final String actionType) {
        this.actionType = actionType;
    }

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceRequestID(final String serviceRequestID) {
        this.serviceRequestID = serviceRequestID;
    }

    /**
     * Kept only in source by its retention policy and declared empty, so it changes nothing at
     * runtime and checks no values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }
}
