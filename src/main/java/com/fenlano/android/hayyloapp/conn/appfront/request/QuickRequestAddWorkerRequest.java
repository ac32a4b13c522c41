/*
 * Pairs a worker's user ID with a request ID for the assign-worker call; the setters only store
 * their strings and validate nothing.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Assigns the chosen worker to an existing quick request.
 */
public class QuickRequestAddWorkerRequest extends AbstractRequest {

    private String workerUserID;
    private String requestID;

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
