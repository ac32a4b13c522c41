/*
 * Gathers what is needed to extend a service: the request, the worker, and the new period's start
 * date, duration, preferred time and frequency. Every value is a string set by the caller, with no
 * parsing or checks here.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Extends a service with its worker: the request, the worker and, for a new period, its start
 * date, duration, preferred time and frequency.
 */
public class ExtendServiceRequest extends AbstractRequest {

    private String requestID;
    private String workerUserID;
    /**
     * Start date, duration, preferred time and frequency are kept exactly as the caller formatted
     * them; nothing here converts or validates them.
     */
    private String startDate;
    private String duration;
    private String preferredTime;
    private String frequency;

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public void setPreferredTime(final String preferredTime) {
        this.preferredTime = preferredTime;
    }

    public void setFrequency(final String frequency) {
        this.frequency = frequency;
    }
}
