/*
 * Holds the device UUID that names this device for removal, stored as given by the one setter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Removes this device, named by its UUID, from the server's push list.
 */
public class RemoveDeviceRequest extends AbstractRequest {

    private String deviceUUID;

    public void setDeviceUUID(final String deviceUUID) {
        this.deviceUUID = deviceUUID;
    }
}
