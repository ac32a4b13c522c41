/*
 * Holds the assignments tab to list and, for paging, the ID of the last request already shown;
 * both are strings the caller sets without checks.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists a worker's assignments of one tab; requestID is the last request held, for loading more.
 */
public class AssignmentsListRequest extends AbstractRequest {

    private String tabType;
    private String requestID;

    public void setTabType(final String tabType) {
        this.tabType = tabType;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }
}
