package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Every value is sent as a string; unset fields stay null and are left out of the form params.
 */
public class AddTimeWorkerRequest {

    private String requestID;
    private String shiftID;
    private String userID;
    private String timeSpent;
    private String travelDistance;
    private String expensesCost;
    private String expensesDescription;
    private String notes;
    /**
     * Field names are the parameter keys, so they must match what the server expects.
     */
    private String clientTravel;
    private String progressNotes;
    private String customerUpdate;

    /**
     * @param requestID the requestID to set
     */
    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    /**
     * @param shiftID the shiftID to set
     */
    public void setShiftID(String shiftID) {
        this.shiftID = shiftID;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * @param timeSpent the timeSpent to set
     */
    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    /**
     * @param travelDistance the travelDistance to set
     */
    public void setTravelDistance(String travelDistance) {
        this.travelDistance = travelDistance;
    }

    /**
     * @param expensesCost the expensesCost to set
     */
    public void setExpensesCost(String expensesCost) {
        this.expensesCost = expensesCost;
    }

    /**
     * @param expensesDescription the expensesDescription to set
     */
    public void setExpensesDescription(String expensesDescription) {
        this.expensesDescription = expensesDescription;
    }

    /**
     * @param notes the notes to set
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    /**
     * @param clientTravel the clientTravel to set
     */
    public void setClientTravel(String clientTravel) {
        this.clientTravel = clientTravel;
    }

    /**
     * @param progressNotes the progressNotes to set
     */
    public void setProgressNotes(String progressNotes) {
        this.progressNotes = progressNotes;
    }

    /**
     * @param customerUpdate the customerUpdate to set
     */
    public void setCustomerUpdate(String customerUpdate) {
        this.customerUpdate = customerUpdate;
    }
}
