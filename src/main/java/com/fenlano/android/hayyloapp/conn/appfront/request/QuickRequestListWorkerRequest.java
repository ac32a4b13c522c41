/*
 * Carries the search filters for the available-worker list as strings. Each setter stores its
 * value unchanged, so dates and list positions must already be in the form the server reads.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Lists the workers available for a service with the given start date, duration, preferred time
 * and frequency.
 */
public class QuickRequestListWorkerRequest extends AbstractRequest {

    /**
     * The four schedule fields below match those of QuickRequestAddRequest and
     * ServiceConflictRequest field for field, so one set of form values can fill them all.
     */
    private String serviceID;
    private String startDate;
    private String duration;
    private String preferredTime;
    private String frequency;

    public void setServiceID(final String serviceID) {
        this.serviceID = serviceID;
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
