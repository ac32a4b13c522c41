/*
 * Runs a one-shot or ongoing fused location request, after first checking that the device's
 * location settings can satisfy it. startLocationUpdate stores the callback and starts the
 * settings check. On success, the helper itself requests updates with that callback; on a failure
 * that needs resolution, it shows a location-services dialog. The context must be an Activity,
 * because listeners and dialogs are bound to it by a cast.
 */
package com.fenlano.android.hayyloapp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;

public class LocationHelper implements OnSuccessListener<LocationSettingsResponse>, OnFailureListener {

    private Context mContext;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    private LocationSettingsRequest.Builder builder;
    private SettingsClient client;
    private FusedLocationProviderClient mFusedLocationClient;
    private Task<LocationSettingsResponse> task;
    /**
     * Five minutes: 1000 ms × 60 × 5 = 300000 ms.
     */
    private static final int EXPIRATION_DURATION = 1000*60*5;  //milliseconds
    private static final int REQUEST_CHECK_SETTINGS = 400;

    public LocationHelper(LocationRequest locationRequest, Context context) {
        this.mContext = context;
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        mLocationRequest = locationRequest;
        // The settings request is built from the single location request passed in here, so every
        // later settings check tests the same requirements.
        builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        client = LocationServices.getSettingsClient(context);
    }

    /**
     * Asks for high-accuracy fixes about every 10 s and no faster than every 5 s, stops after one
     * update, and expires after five minutes.
     */
    public static LocationRequest singleRequestLocation() {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setNumUpdates(1);
        mLocationRequest.setExpirationDuration(EXPIRATION_DURATION);
        return mLocationRequest;
    }

    /**
     * A location result is not passed on directly. Instead, the fused client's last known location
     * is fetched and delivered to the listener, which can receive null if no location is cached.
     */
    public void getLastLocation(OnSuccessListener<Location> locationOnSuccessListener) {
        startLocationUpdate(new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mFusedLocationClient.getLastLocation().addOnSuccessListener((Activity) mContext,  locationOnSuccessListener);
            }
        });
    }
    public void startLocationUpdate(LocationCallback locationCallback) {
        // This field is the one that both requestLocationUpdate and stopLocationUpdates use, so
        // stopLocationUpdates removes only the callback stored most recently.
        mLocationCallback = locationCallback;
        task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener((Activity) mContext, this);
        task.addOnFailureListener((Activity) mContext, this);
    }

    public void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void requestLocationUpdate() {
        // Without fine-location permission the request is skipped silently, and nothing reports
        // this to the caller.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // A null Looper makes the client deliver results on the calling thread's looper.
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
    }

    //Location Settings Callback

    @Override
    public void onFailure(Exception e) {
        // Only RESOLUTION_REQUIRED shows the dialog; any other status code is ignored.
        int statusCode = ((ApiException) e).getStatusCode();
        switch (statusCode) {
            case CommonStatusCodes.RESOLUTION_REQUIRED:
                DialogFactory.dialogLocationServices((Activity) mContext).show();
                break;
        }
    }

    @Override
    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
        requestLocationUpdate();
    }

    //Activity Result

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 400 is handled. If location services are still off, the dialog is
        // shown again; otherwise updates are requested with the stored callback.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                if (!Utils.hasLocationServices(mContext)) {
                    DialogFactory.dialogLocationServices((Activity) mContext).show();
                } else {
                    requestLocationUpdate();
                }
                break;
        }
    }


    public  boolean isGranted(Context context, String... permissions) {
        // Returns false at the first permission that is not granted, and true for an empty
        // permission list.
        boolean granted = false;
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(context, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                return granted;
            }
        }
        granted = true;
        return granted;
    }
}
