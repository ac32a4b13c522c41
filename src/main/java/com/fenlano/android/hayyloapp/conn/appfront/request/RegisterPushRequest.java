/*
 * Holds the three device strings for push registration; each setter stores its argument, and a
 * deviceUUID never set simply stays null.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Registers this device's push token for the user; deviceUUID is sent only when known.
 */
public class RegisterPushRequest extends AbstractRequest {

    private String deviceToken;
    /**
     * deviceType is free text here; this class checks none of its values.
     */
    private String deviceType;
    private String deviceUUID;

    public void setDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceUUID(final String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
