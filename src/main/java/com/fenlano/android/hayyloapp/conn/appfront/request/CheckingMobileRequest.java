package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Sends the mobile number together with the company ID.
 */
public class CheckingMobileRequest {

    private String mobileNumber;
    private String companyID;

    /**
     * @param companyID the companyID to set
     */
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    /**
     * @param mobileNumber the mobileNumber to set
     */
    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

}
