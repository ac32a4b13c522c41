package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Only the device type is sent.
 */
public class CheckVersionRequest {
    private String deviceType;

    /**
     * @param deviceType the deviceType to set
     */
    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

}
