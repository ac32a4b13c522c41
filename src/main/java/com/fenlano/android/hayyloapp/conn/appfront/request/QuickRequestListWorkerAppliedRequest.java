/*
 * Holds the single request ID whose applicants are wanted; the setter stores it without checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the workers who applied for a quick request.
 */
public class QuickRequestListWorkerAppliedRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
