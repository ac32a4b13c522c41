package com.fenlano.android.hayyloapp.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.SocialFeedLiveListHelper;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.geofences_module.NamedGeofences;
import com.fenlano.android.hayyloapp.util.listener.SocialFeedLiveListListenner;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Started with a status extra: 1 fetches client locations and registers geofences for them, 2
 * removes every geofence tied to the shared PendingIntent. It implements OnCompleteListener so
 * that add and remove results both come back to onComplete.
 */
public class CheckInService extends Service implements OnCompleteListener<Void> {
    private static final String TAG = CheckInService.class.getSimpleName();
    /**
     * Last requested action, 1 meaning add and 2 meaning remove; onComplete reads it, so it must
     * be set before a geofence task starts.
     */
    private int status = 0;
    /**
     * Set when the geofence list gains an entry or the providers change; cleared by getAndSet just
     * before addGeofences, so one batch triggers one registration.
     */
    private AtomicBoolean isNeedToUpdateGeofence = new AtomicBoolean(false);

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * Provides access to the Geofencing API.
     */
    private GeofencingClient mGeofencingClient;

    /**
     * The list of geofences to monitor.
     */
    private ArrayList<Geofence> mGeofenceList;

    /**
     * Used when requesting to add or remove geofences.
     */
    private PendingIntent mGeofencePendingIntent;
    /**
     * Ids already in mGeofenceList, created on first use; keeps a client that shows up in several
     * fetches from being added twice.
     */
    private Set<String> mGeofenceIds;

    /**
     * Each call delivers a new onStartCommand to the running service, so a later status replaces
     * the earlier one.
     */
    public static void startCheckIn(Context context, int status) {
        Intent intent = new Intent(context, CheckInService.class);
        intent.putExtra("com.fenlano.android.hayyloapp.STATUS_EXTRA", status);
        context.startService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogEx.d(TAG, "onCreate");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mLocationRequest = createLocationRequest();

        // Only when the location settings check succeeds does mOnSuccessListener start the single
        // high-accuracy location update; on failure nothing is requested.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        SettingsClient client = LocationServices.getSettingsClient(this);

        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        task.addOnSuccessListener(mOnSuccessListener);

        mGeofenceList = new ArrayList<>();
        mGeofencePendingIntent = null;
        mGeofencingClient = LocationServices.getGeofencingClient(getApplicationContext());

        // Registered here and unregistered in onDestroy; moving one without the other would leak
        // the receiver or throw on unregister.
        IntentFilter intentFilter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        registerReceiver(mMessageReceiver, intentFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogEx.d(TAG, "onStartCommand");
        if (!checkPermissions()) {
            LogEx.e(TAG, "Permission denied");
            stopSelf();
        } else {
            // An intent with no extras, or a null intent from a sticky restart, is treated as an
            // add (status 1).
            if (intent != null && intent.getExtras() != null) {
                status = intent.getIntExtra("com.fenlano.android.hayyloapp.STATUS_EXTRA", 0);
            } else {
                status = 1;
            }
            performPendingGeofenceTask(status);
        }
        // With START_STICKY the system may restart the service with a null intent, which the
        // branch above maps to status 1.
        return START_STICKY;
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag triggers an enter notification when the geofence
        // is added while the device is already inside the area defined by the geofence.
        // Since geofence events are triggered only when a geofence transitions between
        // states, this flag ensures that there is always an initial event if a user is
        // already within a geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(mGeofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }


    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences. Handles the success or failure results returned by addGeofences().
     */
    private void addGeofences() {
        // addGeofences throws SecurityException without fine location permission, so the request
        // is skipped instead.
        if (!checkPermissions()) {
            LogEx.e(TAG, "Permission denied");
            return;
        }

        mGeofencingClient.addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                .addOnCompleteListener(this);
    }

    /**
     * Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    private void removeGeofences() {
        mGeofencingClient.removeGeofences(getGeofencePendingIntent())
                .addOnCompleteListener(this);
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {

        // A successful add keeps the service running to watch for provider changes; only a
        // successful remove or any failure stops it.
        if (task.isSuccessful()) {
            if (status == 1) {
                LogEx.d(TAG, "Geofence added location successful");
            }else if (status == 2) {
                LogEx.d(TAG, "Geofence removed location successful");
                stopSelf();
            }
        } else {
            // Get the status code for the error and log it using a user-friendly message.
            String errorMessage = getErrorString(task.getException());
            LogEx.e(TAG, errorMessage);
            stopSelf();
        }
    }

    /**
     * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
     * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
     * current list of geofences.
     *
     * @return A PendingIntent for the IntentService that handles geofence transitions.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (mGeofencePendingIntent != null) {
            return mGeofencePendingIntent;
        }
        Intent intent = new Intent(this, FenlanoIntentService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences().
        mGeofencePendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.
                FLAG_UPDATE_CURRENT);
        return mGeofencePendingIntent;
    }

    /**
     * Add does not register right away: it refreshes the client list first, and registration
     * happens in callbackListLocationClient.onSuccess.
     */
    private void performPendingGeofenceTask(int status) {
        if (status == 1) {
            LogEx.d(TAG, "performPendingGeofenceTask ADD");
            SocialFeedLiveListHelper.getInstance(this).updateClientLocationList(callbackListLocationClient);
        } else if (status == 2) {
            LogEx.d(TAG, "performPendingGeofenceTask REMOVE");
            removeGeofences();
        }
    }

    private boolean checkPermissions() {
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
                // Each provider change arrives as two broadcasts, so the flag flips on every
                // broadcast and only the first of each pair is acted on.
                if (!isLocationProviderChanged) {
                    isLocationProviderChanged = true;
                    isNeedToUpdateGeofence.set(true);
                    // Only every other broadcast is handled, one change arrives as two broadcasts
                    LogEx.d(TAG, "PROVIDERS_CHANGED_ACTION");
                    // Re-registration runs only while location services are on; turning them off
                    // is ignored here.
                    if (Utils.hasLocationServices(context)) {
                        status = 1;
                        performPendingGeofenceTask(status);
                    }
                } else {
                    isLocationProviderChanged = false;
                }
            }
        }
    };

    private boolean isLocationProviderChanged = false;

    /**
     * Stores the received client locations locally and registers geofences for them.
     */
    private SocialFeedLiveListListenner callbackListLocationClient = new SocialFeedLiveListListenner() {
        @Override
        public void onSuccess() {
            List<ClientLocationData> clientLocationDataList = SocialFeedLiveListHelper.getInstance(CheckInService.this).getLocationList();

            // Each client is written under its client id, so a later fetch overwrites that
            // client's stored entry.
            if (clientLocationDataList != null && !clientLocationDataList.isEmpty()) {
                SharedPreferences sharedPreferences = getSharedPreferences("SHARED_PREFS_GEOFENCES", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                Gson gson = new Gson();
                for (ClientLocationData clientLocationData : clientLocationDataList) {
                    // Entries without coordinates are skipped; a non-numeric lat or lon makes
                    // parseDouble throw NumberFormatException.
                    if (!TextUtils.isEmpty(clientLocationData.lat) && !TextUtils.isEmpty(clientLocationData.lon)) {
                        NamedGeofences lastLocation = new NamedGeofences();
                        lastLocation.id = clientLocationData.clientID;
                        lastLocation.latitude = Double.parseDouble(clientLocationData.lat);
                        lastLocation.longitude = Double.parseDouble(clientLocationData.lon);
                        lastLocation.name = clientLocationData.clientName;
                        prepareListGeofence(lastLocation);
                        LogEx.d(TAG, "Save to local: " + lastLocation.name + " " + lastLocation.longitude + " " + lastLocation.latitude);
                        String lastLocationString = gson.toJson(lastLocation);
                        editor.putString(lastLocation.id, lastLocationString);
                    }
                }
                editor.apply();

                AutoCheckingHelper.getInstance(CheckInService.this).addClientLocationList(clientLocationDataList);
                // Registers only if this batch added a new id or a provider change was seen, so
                // fetches that bring nothing new send no request.
                if (isNeedToUpdateGeofence.getAndSet(false)) {
                    // Add the created GeofenceRequest to the device's monitoring list
                    addGeofences();
                }

            } else {
                LogEx.e(TAG, "List client's location empty");
            }
        }

        @Override
        public void onFail() {
            LogEx.e(TAG, "Update client's location fail");
            // A failed fetch stops the service; geofences registered earlier are removed in
            // onDestroy.
            stopSelf();
        }
    };

    /*
    Adds the geofence to the monitored list if its id has not been added yet
     */
    private void prepareListGeofence(NamedGeofences namedGeofences) {
        if (namedGeofences == null) {
            LogEx.e(TAG, "NamedGeofences empty");
            return;
        }

        if (mGeofenceIds == null) {
            mGeofenceIds = new HashSet<>();
        }

        // Duplicates are compared by id only; a client whose coordinates changed keeps its first
        // geofence.
        if (!mGeofenceIds.contains(namedGeofences.id)) {
            LogEx.d(TAG, "prepareListGeofence add geofence with id: " + namedGeofences.id);
            mGeofenceIds.add(namedGeofences.id);
            mGeofenceList.add(namedGeofences.geofence());
            isNeedToUpdateGeofence.set(true);
        }
    }

    private String getErrorString(Exception e) {
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            return getErrorString(apiException.getStatusCode());
        }
        // Errors that are not ApiExceptions have no status code, so they get the generic message.
        return "Unknown error: the Geofence service is not available now";
    }

    private String getErrorString(int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return "Geofence service is not available now";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return "Your app has registered too many geofences";
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return "You have provided too many PendingIntents to the addGeofences() call";
            default:
                return "Unknown error: the Geofence service is not available now";
        }
    }

    @Override
    public void onDestroy() {
        LogEx.d(TAG, "onDestroy");
        unregisterReceiver(mMessageReceiver);
        // Removes every geofence registered through the shared PendingIntent, so transitions stop
        // once the service is gone.
        removeGeofences();
        super.onDestroy();
    }

    /**
     * Sets up the location request: high accuracy, a 5 second interval, a 1 second
     * fastest interval and a single update.
     */
    private LocationRequest createLocationRequest() {
        LocationRequest mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(5000);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // One fix and then the request ends; with interval 5000 ms and fastest 1000 ms this gives
        // at most one update.
        mLocationRequest.setNumUpdates(1);
        return mLocationRequest;
    }


    /**
     * Callback that fires when the location changes.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            LogEx.d(TAG, "Update location callback onLocationResult");
            if (locationResult == null) {
                return;
            }
            for (Location location : locationResult.getLocations()) {
                LogEx.d(TAG, "Location: " + location.getLatitude() + " - " + location.getLongitude());
            }
        }
    };

    /**
     * Requests location updates from the FusedLocationApi if the location permission is granted.
     */
    public void startLocationUpdates() {
        // Begin by checking if the device has the necessary location permission.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                mLocationCallback,
                null /* Looper */);
        LogEx.v(TAG, "startLocationUpdates");
    }

    private final OnSuccessListener<LocationSettingsResponse> mOnSuccessListener = new OnSuccessListener<LocationSettingsResponse>() {
        @Override
        public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            startLocationUpdates();
        }
    };
}
