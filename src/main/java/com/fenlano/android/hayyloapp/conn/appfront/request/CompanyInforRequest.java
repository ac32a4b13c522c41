package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * OPTION is the value "1" that callers can pass to setOption.
 */
public class CompanyInforRequest {
    public static final String OPTION = "1";

    private String companyID;
    private String option;

    /**
     * @param option the option to set
     */
    public void setOption(String option) {
        this.option = option;
    }

    /**
     * @param companyID the companyID to set
     */
    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

}
