/*
 * Holds user and service request IDs, a message and an action type, all as text. VIEW "1" and
 * COMMENT "2" are the action codes defined beside them.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ServiceRequestCommentRequest {

    public static final String VIEW = "1";
    public static final String COMMENT = "2";

    private String userID;
    private String serviceRequestID;
    private String message;
    private String actionType;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceRequestID(final String serviceRequestID) {
        this.serviceRequestID = serviceRequestID;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setActionType(final String actionType) {
        this.actionType = actionType;
    }

    /**
     * With SOURCE retention the compiler drops this annotation, so it has no runtime effect. As
     * declared it has no members and lists no allowed values, so applying it limits nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionType {
    }
}
