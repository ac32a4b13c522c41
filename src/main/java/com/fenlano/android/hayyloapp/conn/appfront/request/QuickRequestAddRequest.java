/*
 * Collects the booking form as strings, one setter per field, each of which only stores its
 * argument; nothing is checked or converted here. Fields never set stay null, which is how the
 * optional instruction and the worker pair stay absent when no worker was picked.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Books a quick request: the service, its start date, duration, preferred time and frequency
 * (list positions sent as text), an optional instruction, and, when a worker was picked, the
 * worker and time.
 */
public class QuickRequestAddRequest extends AbstractRequest {

    private String workerUserID;
    private String serviceID;
    private String preferredTime;
    private String frequency;
    private String startDate;
    private String duration;
    private String instruction;
    /**
     * time goes with workerUserID: set both or neither, since the class comment ties the time to a
     * picked worker.
     */
    private String time;

    public void setWorkerUserID(final String workerUserID) {
        this.workerUserID = workerUserID;
    }

    public void setServiceID(final String serviceID) {
        this.serviceID = serviceID;
    }

    public void setPreferredTime(final String preferredTime) {
        this.preferredTime = preferredTime;
    }

    public void setFrequency(final String frequency) {
        this.frequency = frequency;
    }

    public void setStartDate(final String startDate) {
        this.startDate = startDate;
    }

    public void setDuration(final String duration) {
        this.duration = duration;
    }

    public void setInstruction(final String instruction) {
        this.instruction = instruction;
    }

    public void setTime(final String time) {
        this.time = time;
    }
}
