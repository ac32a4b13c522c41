package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Fields are public; equality compares id and status both.
 */
public class ShiftTaskUpdateDataRequest {

    public String id;
    public String status;

    @Override
    public boolean equals (final Object o) {
        // The cast is done after a type check, and id and status may be null.
        if (!(o instanceof ShiftTaskUpdateDataRequest)) {
            return false;
        }
        final ShiftTaskUpdateDataRequest request = (ShiftTaskUpdateDataRequest) o;

        return (id == null ? request.id == null : id.equals(request.id))
                && (status == null ? request.status == null : status.equals(request.status));
    }
}
