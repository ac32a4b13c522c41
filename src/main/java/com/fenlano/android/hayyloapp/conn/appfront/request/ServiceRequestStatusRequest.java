/*
 * Holds user and service request IDs and an action type, with DONE "3" and CANCEL "4" as the
 * action codes, as text.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServiceRequestStatusRequest {

    public static final String DONE = "3";
    public static final String CANCEL = "4";

    private String userID;
    private String serviceRequestID;
    private String actionType;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceRequestID(final String serviceRequestID) {
        this.serviceRequestID = serviceRequestID;
    }

    public void setActionType(final String actionType) {
        this.actionType = actionType;
    }

    /**
     * SOURCE retention drops this empty annotation at compile time, so it has no effect at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }
}
