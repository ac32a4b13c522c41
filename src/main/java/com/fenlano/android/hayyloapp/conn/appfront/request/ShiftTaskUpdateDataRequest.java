package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Fields are public; equality compares id and status both.
 */
public class ShiftTaskUpdateDataRequest {

    public String id;
    public String status;

    @Override
    public boolean equals (final Object o) {
        // The cast is done without a type check, and id and status must not be null for equals to
        // complete.
        final ShiftTaskUpdateDataRequest request = (ShiftTaskUpdateDataRequest) o;

        return id.equals(request.id) && status.equals(request.status);
    }
}
