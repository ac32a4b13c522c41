/*
 * Carries the six strings of a clash check for extending a service, and the setters store them
 * unchecked. Because the fields mirror ExtendServiceRequest, both can be filled from the same form
 * values.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Asks whether extending a service with its worker clashes with other visits; same fields as
 * ExtendServiceRequest.
 */
public class ServiceConflictRequest extends AbstractRequest {

    private String requestID;
    /**
     * The worker is named along with the request, so the check can cover that worker's other
     * visits as well.
     */
    private String workerUserID;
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
