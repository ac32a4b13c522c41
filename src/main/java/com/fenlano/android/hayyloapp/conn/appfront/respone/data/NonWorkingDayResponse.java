/*
 * Read-only holder for a list of non-working entries, each kept as an id, a date and a time in
 * text form, with no parsing or checking of their format.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class NonWorkingDayResponse {

    private List<NonWorkingData> nonWorkingList;

    /**
     * Returns the stored list itself, so a caller who changes it changes this object; the list is
     * null if it was never filled.
     */
    public List<NonWorkingData> getNonWorkingList() {
        return nonWorkingList;
    }

    public static class NonWorkingData {
        private String nonWorkingId;
        private String nonWorkingDate;
        private String nonWorkingTime;

        public String getNonWorkingId() {
            return nonWorkingId;
        }

        public String getNonWorkingDate() {
            return nonWorkingDate;
        }

        public String getNonWorkingTime() {
            return nonWorkingTime;
        }
    }

}
