/*
 * Turns the outcome of a multi-permission check into one of three calls on a shared
 * DexterPermissionInstance: granted, denied or rationale. The listener holds no state beyond that
 * instance, so each result goes straight to it.
 */
package com.fenlano.android.hayyloapp.util.permission;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

/**
 * Listener for a request of several permissions at once: granted only when all of them are,
 * otherwise denied; the rationale prompt is left to the shared instance.
 */
public class DexterMultiplePermissionListener implements MultiplePermissionsListener {

    private final DexterPermissionInstance mInstance;

    public DexterMultiplePermissionListener(DexterPermissionInstance instance) {
        mInstance = instance;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        // One refused permission is enough to count the whole request as denied; there is no
        // partial-grant path.
        if (report.areAllPermissionsGranted()) {
            mInstance.showPermissionGranted();
        } else {
            mInstance.showPermissionDined();
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        mInstance.showPermissionRationale(token);
    }
}
