/*
 * Request body that extends AbstractRequest with shift ID, rating, comments, time spent, total and
 * an action type, all kept as strings with paired accessors.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AddTimeFeedbackRequest extends AbstractRequest {

    private String shiftID;
    private String clientRating;
    private String comments;
    private String timeSpent;
    private String total;

    private String actionType;

    public String getShiftID() {
        return shiftID;
    }

    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    /**
     * getRating and setRating read and write the field clientRating, so any serialization by field
     * name emits clientRating, not rating.
     */
    public String getRating() {
        return clientRating;
    }

    public void setRating(String clientRating) {
        this.clientRating = clientRating;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
}
