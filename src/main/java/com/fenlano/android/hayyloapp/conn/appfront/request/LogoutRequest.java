/*
 * Holds the device token and device type sent with a logout, both as strings the caller fills in.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Logs the user out; the device token and type let the server stop pushes to this device.
 */
public class LogoutRequest extends AbstractRequest {

    private String deviceToken;
    private String deviceType;

    public void setDeviceToken(final String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }
}
