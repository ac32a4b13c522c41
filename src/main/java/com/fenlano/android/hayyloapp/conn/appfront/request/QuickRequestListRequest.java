/*
 * Its only field of its own is the paging key, which the setter stores unchecked and which stays
 * null until set.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the user's quick requests; requestID is the last request held, for loading more.
 */
public class QuickRequestListRequest extends AbstractRequest {

    private String requestID;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
