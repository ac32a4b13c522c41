/*
 * Holds the request ID and the asked rate as strings; rateApplied can stay null when no rate
 * applies, since nothing here requires it.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Applies for a request; rateApplied is the hourly rate a paid worker asks for.
 */
public class RequestsApplyRequest extends AbstractRequest {

    private String requestID;
    private String rateApplied;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setRateApplied(final String rateApplied) {
        this.rateApplied = rateApplied;
    }
}
