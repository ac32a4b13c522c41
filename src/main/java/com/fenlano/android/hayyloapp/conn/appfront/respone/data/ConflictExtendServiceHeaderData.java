/*
 * Immutable holder for a single name string, set once in the constructor.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class ConflictExtendServiceHeaderData  {
    private String name;

    public ConflictExtendServiceHeaderData(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
