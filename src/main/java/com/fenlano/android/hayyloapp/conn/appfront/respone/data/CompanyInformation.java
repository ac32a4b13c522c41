/*
 * Exposes a company's id, name, logo, phone and term-policy text, and turns a string flag into a
 * boolean for phone-only login.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.text.TextUtils;

public class CompanyInformation {
    private String companyID;

    private String companyName;

    private String companyLogo;

    private String phone;

    private String isPhoneLoginOnly;


    private String requestTermPolicy;

    public String getCompanyID() {
        return companyID;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * A null or empty flag gives false; otherwise the string is parsed as an int, so "1" gives
     * true, "0" or "2" give false, and non-numeric text such as "yes" throws
     * NumberFormatException.
     */
    public boolean isPhoneLoginOnly() {
        if (TextUtils.isEmpty(isPhoneLoginOnly))
            return false;
        else {
            return Integer.parseInt(isPhoneLoginOnly) == 1;
        }
    }

    public String getRequestTermPolicy() {
        return requestTermPolicy;
    }
}
