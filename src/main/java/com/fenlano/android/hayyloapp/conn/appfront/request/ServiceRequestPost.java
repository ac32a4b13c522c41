/*
 * Collects the fields for posting a service request, all as text: the user ID, cRUserID, service
 * type ID and title, request title, schedule date with an amPm part and a scheduleDateAdjust
 * value, and descriptions. Each setter stores its value unchecked, so fields never set stay null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class ServiceRequestPost {

    private String userID;
    private String cRUserID;
    private String serviceTypeID;
    private String serviceTypeTitle;
    private String serviceRequestTitle;
    private String scheduleDate;
    private String amPm;
    private String scheduleDateAdjust;
    private String descriptions;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceTypeID(final String serviceTypeID) {
        this.serviceTypeID = serviceTypeID;
    }

    /**
     * Named setcRUserID with a lowercase c to match the field cRUserID. Unlike the other setters
     * its parameter is not final, which changes nothing for callers.
     */
    public void setcRUserID(String cRUserID) {
        this.cRUserID = cRUserID;
    }

    public void setServiceTypeTitle(final String serviceTypeTitle) {
        this.serviceTypeTitle = serviceTypeTitle;
    }

    public void setServiceRequestTitle(final String serviceRequestTitle) {
        this.serviceRequestTitle = serviceRequestTitle;
    }

    public void setScheduleDate(final String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }

    public void setAmPm(final String amPm) {
        this.amPm = amPm;
    }

    public void setScheduleDateAdjust(final String scheduleDateAdjust) {
        this.scheduleDateAdjust = scheduleDateAdjust;
    }

    public void setDescriptions(final String descriptions) {
        this.descriptions = descriptions;
    }
}
