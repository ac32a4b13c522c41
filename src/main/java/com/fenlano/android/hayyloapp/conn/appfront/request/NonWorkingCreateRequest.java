/*
 * Holds the non-working date and its from and to times as strings. This class does not parse the
 * date or check that from comes before to.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Adds a non-working day with its from and to times.
 */
public class NonWorkingCreateRequest extends AbstractRequest {

    private String nonWorkingDate;
    private String fromTime;
    private String toTime;

    public void setNonWorkingDate(final String nonWorkingDate) {
        this.nonWorkingDate = nonWorkingDate;
    }

    public void setFromTime(final String fromTime) {
        this.fromTime = fromTime;
    }

    public void setToTime(final String toTime) {
        this.toTime = toTime;
    }
}
