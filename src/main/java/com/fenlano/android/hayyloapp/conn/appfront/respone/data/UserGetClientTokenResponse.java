/*
 * Holds one client token string, readable only through its getter.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone.data;

public class UserGetClientTokenResponse {
    private String clientToken;

    public String getClientToken() {
        return clientToken;
    }


}
