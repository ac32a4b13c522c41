/*
 * Holds one float distance value, travelKm, and nothing else.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class ShiftTravelKM {
    public float travelKm;
}
