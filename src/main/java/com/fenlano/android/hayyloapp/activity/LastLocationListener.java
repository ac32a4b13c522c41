package com.fenlano.android.hayyloapp.activity;

import android.location.Location;

import com.google.android.gms.tasks.OnSuccessListener;

class LastLocationListener implements OnSuccessListener<Location> {

    final LocationPermissionListener permissionListener;

    LastLocationListener(LocationPermissionListener permissionListener) {
        this.permissionListener = permissionListener;
    }
    @Override
    public void onSuccess(Location location) {
     permissionListener.activity.callApiDistance(location);
    }
}
