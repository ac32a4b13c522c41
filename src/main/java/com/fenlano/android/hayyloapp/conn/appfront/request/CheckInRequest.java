/*
 * Stores the check-in state as the string "1" for On or "0" for Off, converted from a boolean;
 * there is no getter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

public class CheckInRequest extends AbstractRequest {
    public static final int On = 1;
    public static final int Off = 0;

    private String isCheckIn;

    /**
     * @param isCheckIn the isCheckIn to set
     */
    public void setIsCheckIn(boolean isCheckIn) {
        this.isCheckIn = String.valueOf(isCheckIn ? On : Off);
    }

}
