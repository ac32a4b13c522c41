/*
 * Holds the login email, password, device type and isAuthenticated flag, all as strings.
 */
package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Email login. An SMS login leaves password empty and sets isAuthenticated to "1", since the phone
 * number was already verified.
 */
public class LoginRequest extends AbstractRequest {

    private String email;
    private String password;
    private String deviceType;
    private String isAuthenticated;

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * The only getter in this class; the other fields can be set but not read back through it.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public void setIsAuthenticated(final String isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }
}
