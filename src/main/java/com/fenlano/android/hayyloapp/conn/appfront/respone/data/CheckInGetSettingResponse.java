/*
 * Exposes a check-in on/off setting; isCheckIn is true only when the stored int equals On (1).
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class CheckInGetSettingResponse {
    public static final int Off = 0;
    public static final int On = 1;

    private int isCheckin;

    public boolean isCheckIn() {
        return isCheckin == On;
    }
}
