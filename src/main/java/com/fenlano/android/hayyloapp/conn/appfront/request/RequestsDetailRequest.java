/*
 * Adds request, shift and notification IDs to what AbstractRequest holds, and being final it
 * cannot be subclassed. The request and notification IDs can be read back, but the shift ID has
 * only a setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public final class RequestsDetailRequest extends AbstractRequest {

    private String requestID;
    private String shiftID;
    private String notificationID;

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(final String requestID) {
        this.requestID = requestID;
    }

    public void setShiftID(final String shiftID) {
        this.shiftID = shiftID;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(final String notificationID) {
        this.notificationID = notificationID;
    }
}
