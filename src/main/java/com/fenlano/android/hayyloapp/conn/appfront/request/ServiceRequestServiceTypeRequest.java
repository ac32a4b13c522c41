package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * The {@code Request} to get the List of Service Request Service Type.
 */
public class ServiceRequestServiceTypeRequest {

    /**
     * serviceTypeID narrows the list to one service type.
     */
    private String userID;
    private String serviceTypeID;

    public void setUserID(final String userID) {
        this.userID = userID;
    }

    public void setServiceTypeID(final String serviceTypeID) {
        this.serviceTypeID = serviceTypeID;
    }
}
