/*
 * Adds a worker request id, with getter and setter, to the fields of AbstractRequest.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class WorkHistoryRequest extends AbstractRequest {

    private String workerRequestID;

    public String getWorkerRequestID() {
        return workerRequestID;
    }

    public void setWorkerRequestID(String workerRequestID) {
        this.workerRequestID = workerRequestID;
    }
}
