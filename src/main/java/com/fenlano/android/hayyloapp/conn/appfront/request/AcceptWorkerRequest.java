/*
 * Holds the request, the chosen worker's user ID and the offered time for accepting a worker on a
 * quick request; all three are plain strings, set here and never read.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Accepts a worker for a quick request at the time the worker offered.
 */
public class AcceptWorkerRequest extends AbstractRequest {

    private String requestID;
    private String workerUserID;
    private String time;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setTime(final String time) {
        this.time = time;
    }
}
