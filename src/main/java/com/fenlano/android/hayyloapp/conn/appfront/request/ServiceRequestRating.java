/*
 * Holds a rating for a service request: user and service request IDs, a star count and a comment.
 * The star count is text, so 5 arrives as "5" with no range check.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ServiceRequestRating {

    private String userID;
    private String serviceRequestID;
    private String numStar;
    private String comment;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceRequestID(final String serviceRequestID) {
        this.serviceRequestID = serviceRequestID;
    }

    public void setNumStar(final String numStar) {
        this.numStar = numStar;
    }

    public void setComment(final String comment) {
        this.comment = comment;
    }
}
