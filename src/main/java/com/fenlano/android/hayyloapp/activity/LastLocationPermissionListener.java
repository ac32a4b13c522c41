/*
 * When the permission request reports success, asks the worker's location helper for the last
 * known location and hands the result to the worker's distance API call.
 */
package com.fenlano.android.hayyloapp.activity;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

class LastLocationPermissionListener implements DexterPermissionInstance.PermissionListListenerInstance {
    /**
     * The worker supplies both the location helper and the distance call; this listener keeps no
     * other state.
     */
    final RequestDetailActivityWorker worker;

    LastLocationPermissionListener(RequestDetailActivityWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onPermissionGranted() {
        worker.locationHelper.getLastLocation(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                worker.callApiDistance(location);
            }
        });
    }
}
