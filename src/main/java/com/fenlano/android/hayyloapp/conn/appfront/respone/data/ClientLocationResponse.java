/*
 * Wraps a list of ClientLocationData records; the list has no setter, so only direct field writes
 * can fill it.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

import java.util.List;

public class ClientLocationResponse {

    private List<ClientLocationData> clientData;

    public List<ClientLocationData> getClientData() {
        return clientData;
    }

}
