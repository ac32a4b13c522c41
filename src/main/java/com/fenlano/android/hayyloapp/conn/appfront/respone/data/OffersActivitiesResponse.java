/*
 * Holds a request count and a list of OffersActivities records; the count is stored as given and
 * not checked against the list size.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class OffersActivitiesResponse {

    private int countRequest;

    /**
     * Null unless filled from outside, since no setter or constructor assigns it.
     */
    private List<OffersActivities> requestData;

    public int getCountRequest() {
        return countRequest;
    }

    public List<OffersActivities> getRequestData() {
        return requestData;
    }

}
