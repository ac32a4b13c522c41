package com.fenlano.android.hayyloapp.activity;

import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;

class LocationPermissionListener implements DexterPermissionInstance.PermissionListListenerInstance {

    final RequestDetailActivityWorkerNewFlow activity;

    LocationPermissionListener(RequestDetailActivityWorkerNewFlow activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionGranted() {
        activity.locationHelper.getLastLocation(new LastLocationListener(this));
    }
}
