/*
 * Pairs a visited name with an int type code, both public and mutable.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class HistoryList {

    public String visited_name;

    public int visited_type;

}
