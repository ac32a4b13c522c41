/*
 * Extends AbstractRequest with a checklist and a new distance, both kept as strings with getters
 * and setters, beside the inherited user and worker IDs.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class AvailabilityUpdateRequest extends AbstractRequest {

    private String checklist;
    private String newDistance;

    public String getChecklist() {
        return checklist;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public String getNewDistance() {
        return newDistance;
    }

    public void setNewDistance(String newDistance) {
        this.newDistance = newDistance;
    }
}
