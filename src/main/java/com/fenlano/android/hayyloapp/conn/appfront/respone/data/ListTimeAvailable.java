/*
 * Gson-mapped list of available times, where each entry is a single "timeVal" string.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ListTimeAvailable {

    @SerializedName("timeList")
    @Expose
    public List<ListTimeAvailable.TimeList> timeList = null;

    /**
     * Non-static inner class that keeps one time value as raw text; nothing here parses it.
     */
    public class TimeList{
        @SerializedName("timeVal")
        @Expose
        public String timeVal;
    }
}
