package com.fenlano.android.hayyloapp.conn.appfront.request;

/**
 * Completes the user's profile at first login with the email address.
 */
public class UserAddProfileRequest extends AbstractRequest {

    private String email;

    public void setEmail(final String email) {
        this.email = email;
    }
}
