/*
 * Forwards Dexter's single-permission callbacks to a DexterPermissionInstance, dropping the
 * response details and passing only the token for the rationale case.
 */
package com.fenlano.android.hayyloapp.util.permission;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * Listener notified when a permission is granted, denied or should show rationale.
 */

public class DexterPermissionListener implements PermissionListener {

    /**
     * Set once in the constructor; every callback is delegated to it.
     */
    private final DexterPermissionInstance activity;

    public DexterPermissionListener(DexterPermissionInstance activity) {
        this.activity = activity;
    }

    @Override public void onPermissionGranted(PermissionGrantedResponse response) {
        activity.showPermissionGranted();
    }

    @Override public void onPermissionDenied(PermissionDeniedResponse response) {
        activity.showPermissionDined();
    }

    @Override public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // The token must be continued or cancelled for Dexter to finish the request, and
        // showPermissionRationale decides which.
        activity.showPermissionRationale(token);
    }

}
