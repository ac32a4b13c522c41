/*
 * Base request body holding userID and workerID as protected fields with accessors, inherited by
 * request classes needing either identifier.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AbstractRequest {
    protected String userID;
    protected String workerID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getWorkerID() {
        return workerID;
    }

    public void setWorkerID(String workerID) {
        this.workerID = workerID;
    }
}
