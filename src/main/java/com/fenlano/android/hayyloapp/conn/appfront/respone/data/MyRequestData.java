/*
 * Holds a load-more flag and a list of service request entries, each with an id, a title, a raw
 * status code and a new flag. No setters or constructors are declared, so fields keep Java
 * defaults unless filled from outside. ServiceRequestData turns its stored status code into a
 * localized label through a Context.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import android.content.Context;

import com.fenlano.android.hayyloapp.R;

import java.util.List;

/**
 * Subclass is small class
 * So please put data class here
 */
public class MyRequestData{

    private boolean isLoadMore;
    private List<ServiceRequestData> serviceRequestData;

    public boolean isLoadMore() {
        return isLoadMore;
    }

    public List<ServiceRequestData> getServiceRequestData() {
        return serviceRequestData;
    }

    public static class ServiceRequestData {

        /**
         * The status is kept and matched as text, so the comparison is on these exact strings and
         * not on numbers; "01" matches no case.
         */
        private static final String OPEN = "1";
        private static final String IN_PROGRESS = "2";
        private static final String DONE = "3";
        private static final String CANCEL = "4";

        /**
         * Held as an int; only isNew() interprets it.
         */
        private int isNew;
        private String serviceRequestID;
        private String serviceRequestTitle;
        private String serviceRequestStatus;

        public String getServiceRequestID() {
            return serviceRequestID;
        }

        public String getServiceRequestTitle() {
            return serviceRequestTitle;
        }

        /**
         * Selects a string resource by exact match on the stored status, for example "3" returns
         * ctx.getString(R.string.MyRequestData_Done). Any value outside the four constants throws
         * a RuntimeException. A null status makes the String switch throw NullPointerException
         * before any case is tried.
         */
        public String getServiceRequestStatus(Context ctx) {
            switch (serviceRequestStatus) {
                case OPEN:
                    return ctx.getString(R.string.MyRequestData_Open);
                case IN_PROGRESS:
                    return ctx.getString(R.string.MyRequestData_In_Progress);
                case DONE:
                    return ctx.getString(R.string.MyRequestData_Done);
                case CANCEL:
                    return ctx.getString(R.string.MyRequestData_Cancel);
                default:
                    throw new RuntimeException("impossible");
            }
        }

        /**
         * True only for exactly 1; 0, 2 or any other value gives false.
         */
        public boolean isNew() {
            return isNew == 1;
        }

    }

}
