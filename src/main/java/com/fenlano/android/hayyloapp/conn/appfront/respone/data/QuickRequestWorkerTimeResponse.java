/*
 * Carries the list of TimeVal entries for a worker's available times. It is read-only through its
 * getter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class QuickRequestWorkerTimeResponse {
    private List<TimeVal> timeList;

    public List<TimeVal> getTimeList() {
        return timeList;
    }

    public QuickRequestWorkerTimeResponse() {
    }
}
