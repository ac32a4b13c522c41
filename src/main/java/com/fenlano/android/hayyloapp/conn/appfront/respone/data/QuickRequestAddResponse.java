/*
 * Carries the requestID of an added quick request. With no setter, the class only offers read
 * access to it.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class QuickRequestAddResponse {
    private String requestID;

    public String getRequestID() {
        return requestID;
    }

    public QuickRequestAddResponse() {
    }
}
