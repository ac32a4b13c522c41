package com.fenlano.android.hayyloapp.util.geofences_module;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.service.FenlanoIntentService;
import com.fenlano.android.hayyloapp.util.LogEx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Helper class for managing geofences.
 */
public class GeofencesManager implements LocationListener {
    private final String TAG = GeofencesManager.class.getName();

    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 5000;
    public static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Lazily created singleton with no synchronization, so it is meant to be reached from a single
     * thread.
     */
    private static GeofencesManager INSTANCE;

    private List<Geofence> geofenceToAddList;
    private Geofence geofenceToAdd;
    private List<NamedGeofences> namedGeofencesToRemove;
    private List<NamedGeofences> namedGeofenceToAddList;
    private NamedGeofences namedGeofenceToAdd;

    private List<NamedGeofences> namedGeofences;
    private Gson gson;
    private SharedPreferences prefs;
    private Context context;
    private GoogleApiClient googleApiClient;
    private GeofenceControllerListener listener;
    protected LocationRequest mLocationRequest;
    private Intent mIntentService;
    private PendingIntent mPendingIntent;

    /*
     * Initialise method
     */
    public void init(Context ctx) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        this.context = ctx.getApplicationContext();
        this.gson = new Gson();
        this.namedGeofences = new ArrayList<>();
        this.namedGeofencesToRemove = new ArrayList<>();
        this.prefs = context.getSharedPreferences(
                "SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE);

        LogEx.i(TAG,"init geofence");

        // Each call to init appends the stored entries again to a new list, replacing the one in
        // memory.
        loadGeofences();
    }

    public static GeofencesManager getInstance() {
        if (INSTANCE == null)
            INSTANCE = new GeofencesManager();

        return INSTANCE;
    }

    /**
     * Adds geofences, which sets alerts to be notified when the device enters or exits one of the
     * specified geofences.
     * @param namedGeofenceToAdd to add.
     */
    public void addGeofence(NamedGeofences namedGeofenceToAdd, GeofenceControllerListener geofenceControllerListener){
        // Only one pending single add is held; a second call before the connection finishes
        // replaces it.
        this.namedGeofenceToAdd = namedGeofenceToAdd;
        this.geofenceToAdd = namedGeofenceToAdd.geofence();
        this.listener = geofenceControllerListener;
        connectWithCallbacks(connectionAddListener);
    }

    /*
     * Massive adding
     */
    public void addListGeofence(List<NamedGeofences> namedGeofencesToAdd, GeofenceControllerListener listener) {
        this.namedGeofenceToAddList = namedGeofencesToAdd;
        this.listener = listener;
        connectWithCallbacks(connectionAddListListener);
    }

    /**
     * Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    public void removeGeofences(List<NamedGeofences> namedGeofencesToRemove , GeofenceControllerListener geofenceControllerListener){
        this.namedGeofencesToRemove = namedGeofencesToRemove;
        this.listener = geofenceControllerListener;
        connectWithCallbacks(connectionRemoveListener);
    }

    /**
     * Removes geofences, which stops further notifications when the device enters or exits
     * previously registered geofences.
     */
    public void removeAllGeofences(GeofenceControllerListener geofenceControllerListener){
        // Takes a snapshot of the current list, so removing entries during the callback does not
        // change the collection being iterated.
        this.namedGeofencesToRemove = new ArrayList<>();
        // With nothing stored, the listener is never called.
        if (namedGeofences == null || namedGeofences.size()==0)
            return;
        for (NamedGeofences namedGeofences : namedGeofences){
            namedGeofencesToRemove.add(namedGeofences);
        }
        this.listener = geofenceControllerListener;
        connectWithCallbacks(connectionRemoveListener);
    }


    /**
     * Load saved geofences from sharedPrefCe
     */
    private void loadGeofences() {
        LogEx.d(TAG, "loadGeofences");
        // Every key in this private preferences file is expected to hold one NamedGeofences as
        // JSON, keyed by its id.
        Map<String, ?> keys = prefs.getAll();
        for (Map.Entry<String, ?> entry : keys.entrySet()) {
            String jsonMyObject = prefs.getString(entry.getKey(), null);
            NamedGeofences namedGeofence = gson.fromJson(jsonMyObject, NamedGeofences.class);
            namedGeofences.add(namedGeofence);
        }
        LogEx.d(TAG, "loadGeofences: namedGeofences size: " + namedGeofences.size());
        // Sorts by name; a stored entry with a null name makes the sort throw.
        Collections.sort(namedGeofences);
    }

    /**
     * The callbacks of the requested operation are attached before connecting, and run at once
     * when the client is already connected.
     */
    private void connectWithCallbacks(GoogleApiClient.ConnectionCallbacks connectionCallbacks){
        // Initialise GoogleApiClient if null
        if (googleApiClient == null) {
            mIntentService = new Intent(context, FenlanoIntentService.class);
            // Request code 0 with FLAG_UPDATE_CURRENT means every PendingIntent built here for the
            // same service resolves to the same one, so later add and remove calls target one
            // registration.
            mPendingIntent = PendingIntent.getService(context, 0, mIntentService, PendingIntent.FLAG_UPDATE_CURRENT);

            googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .build();
            // The location request has to exist before connecting, because onConnected may start
            // location updates.
            createLocationRequest();
            googleApiClient.connect();
        }else if (googleApiClient.isConnected()) {
            connectionCallbacks.onConnected(null);
            LogEx.d(TAG,"connectWithCallbacks: allready connected");
        }else if(!googleApiClient.isConnected()){
            googleApiClient.unregisterConnectionCallbacks(connectionAddListener);
            googleApiClient.unregisterConnectionCallbacks(connectionRemoveListener);
            googleApiClient.unregisterConnectionCallbacks(connectionAddListListener);
            googleApiClient.registerConnectionCallbacks(connectionCallbacks);
            googleApiClient.connect();
        }
    }


    private GoogleApiClient.ConnectionCallbacks connectionAddListener = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle dataBundle) {

            // Without fine-location permission the add is dropped without notifying the listener.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                LogEx.e(TAG,"Must add permission");
                return;
            }

            Intent intent = new Intent(context, FenlanoIntentService.class);
            PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            LocationServices.GeofencingApi.addGeofences(
                    googleApiClient,
                    getAddGeofencingRequest(),
                    pendingIntent
            ).setResultCallback(new ResultCallback<Status>() {

                @Override
                public void onResult(@NonNull Status status) {
                    if (status.isSuccess()) {
                        // Stored locally only after the Play services add succeeds, so the
                        // preferences never hold a fence that failed to register.
                        saveGeofence();
                    } else {
                        // Get the status code for the error and log it using a user-friendly message.
                        LogEx.e(TAG, "Registering geofence failed: " + status.getStatusMessage()+" : "+status.getStatusCode());
                        sendError();
                    }
                }
            });
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // The connection to Google Play services was lost for some reason.
            LogEx.e(TAG, "Connecting to GoogleApiClient suspended.");
            sendError();
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionRemoveListener = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle dataBundle) {
            LogEx.d(TAG,"onConnected");
            // Uses namedGeofencesToRemove as set by removeGeofences or removeAllGeofences before
            // connecting.
            removeAllGeofences();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // The connection to Google Play services was lost for some reason.
            LogEx.e(TAG, "Connecting to GoogleApiClient suspended.");
            sendError();
        }
    };

    private GoogleApiClient.ConnectionCallbacks connectionAddListListener = new GoogleApiClient.ConnectionCallbacks() {

        @Override
        public void onConnected(Bundle dataBundle) {
            LogEx.d(TAG, "connectionAddListListener: onConnected");
            startLocationUpdates(); /* Request location  */
            // Always clears every registered fence before adding the new list, so the list
            // replaces all earlier fences instead of adding to them.
            addListGeofences();
        }

        @Override
        public void onConnectionSuspended(int cause) {
            // The connection to Google Play services was lost for some reason.
            LogEx.e(TAG, "Connecting to GoogleApiClient suspended.");
            sendError();
        }
    };

    private GoogleApiClient.OnConnectionFailedListener connectionFailedListener =
            new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    LogEx.e(TAG, "Connecting to GoogleApiClient failed.");
                    sendError();
                }
            };

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getAddGeofencingRequest() {

        List<Geofence> fencesToAdd = new ArrayList<>();
        fencesToAdd.add(geofenceToAdd);

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER);
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(fencesToAdd);
        // Return a GeofencingRequest.
        return builder.build();
    }


    private GeofencingRequest getAddListGeofencingRequest() {

        List<Geofence> fencesToAdd = new ArrayList<>();

        for (NamedGeofences namedGeofences: namedGeofenceToAddList){
            fencesToAdd.add(namedGeofences.geofence());
            LogEx.i(TAG, "Add to online list: "+ namedGeofences.name +" "+
                    namedGeofences.latitude +" "+ namedGeofences.longitude);
        }

        // An empty list gives null; GeofencingRequest.Builder rejects an empty set of fences.
        if (fencesToAdd.size()<1)
            return null;

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(Geofence.GEOFENCE_TRANSITION_ENTER);
        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(fencesToAdd);
        // Return a GeofencingRequest.
        return builder.build();
    }


    /**
     * Save geofence to prefs
     */
    private void saveGeofence(){
        // Adds without checking for duplicates; the preferences entry is overwritten by id, but
        // the in-memory list can hold the same fence twice.
        namedGeofences.add(namedGeofenceToAdd);
        if(listener != null)
            listener.onGeofencesUpdated();
        LogEx.d(TAG, "saveGeofence: namedGeofences size: " + namedGeofences.size());
        String jsonMyObject = gson.toJson(namedGeofenceToAdd);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(namedGeofenceToAdd.id, jsonMyObject);
        editor.apply();
    }


    /**
     * Save massive geofences to prefs
     */
    private void saveListGeofence(){
        // Called only after a full clear, so the in-memory list then matches what is registered
        // online.
        namedGeofences.addAll(namedGeofenceToAddList);

        if(listener != null)
            listener.onGeofencesUpdated();
        LogEx.d(TAG, "Repairing...NamedGeofences list size: " + namedGeofences.size());

        for (NamedGeofences namedGeofences: namedGeofenceToAddList) {
            LogEx.d(TAG, "Save to local: "+namedGeofences.name + " "+namedGeofences.longitude+" "+namedGeofences.latitude);
            String jsonMyObject = gson.toJson(namedGeofences);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(namedGeofences.id, jsonMyObject);
            editor.apply();

        }
    }

    /**
     * Remove the pending geofences from prefs
     */
    private void removeSavedGeofences(RemoveGeofenceListener removeGeofenceListener){
        removeSavedGeofences(namedGeofencesToRemove, removeGeofenceListener);
    }

    /**
     * Remove geofence from prefs
     */
    private void removeSavedGeofences(List<NamedGeofences> namedGeofencesToRemove,
                                      RemoveGeofenceListener removeGeofenceListener){
        SharedPreferences.Editor editor = prefs.edit();
        for (NamedGeofences geofence: namedGeofencesToRemove) {
            // Works through equals; NamedGeofences does not override it, so only the same
            // instances match. A missing entry gives -1 and remove(-1) throws.
            int index = namedGeofences.indexOf(geofence); /* Calculate index*/
            editor.remove(geofence.id);
            namedGeofences.remove(index);
            LogEx.d(TAG, "Removing local: Name"+
                    geofence.name+" Long: "+geofence.longitude+" Lat: "+geofence.latitude);
            // apply is asynchronous, so the preferences file may lag the in-memory list for a
            // short time.
            editor.apply();
        }
        LogEx.e(TAG, "Removing  success ");
        removeGeofenceListener.onDoneRemovingProcess();
        if (listener != null) listener.onGeofencesUpdated(); /*notify about update*/

    }

    /**
     * Send error to controller listener
     */
    private void sendError(){
        if(listener != null)
            listener.onError();
    }

    /*
     * Remove old allGeofences from local and online
     */
    private void removeAllAliveGeofences(RemoveGeofenceListener removeGeofenceListener){
        LogEx.e(TAG, "Repaire removing allGeofences");
        if (namedGeofences == null || namedGeofences.size() == 0){
            LogEx.e(TAG,"Have no any geofence..finish remove!");
            removeGeofenceListener.onDoneRemovingProcess();
            return;
        }

        // Fences are removed by request id, which is the id they were registered under in
        // geofence().
        List<String> alivePendingIntentList = new ArrayList<>();
        for (NamedGeofences namedGeofences: namedGeofences){
            alivePendingIntentList.add(namedGeofences.id);
            LogEx.d(TAG, "Remove online: "+namedGeofences.name +" "+
                    namedGeofences.longitude +" "+namedGeofences.latitude);
        }

        /* If we have save geofences - remove it from online also*/
        if (alivePendingIntentList.size()>0){
            LocationServices.GeofencingApi.removeGeofences(
                    googleApiClient,
                    alivePendingIntentList
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (status.isSuccess()) {
                        LogEx.e(TAG, "Remove from local");
                        // Copies the list first because removeSavedGeofences removes from
                        // namedGeofences while it iterates.
                        List<NamedGeofences> namedGeofencesToRemove = new ArrayList<>();
                        for (NamedGeofences namedGeofences: namedGeofences){
                            namedGeofencesToRemove.add(namedGeofences);
                            LogEx.d(TAG, "Repairing : "+namedGeofences.name +" "+
                                    namedGeofences.longitude +" "+namedGeofences.latitude);
                        }
                        removeSavedGeofences(namedGeofencesToRemove, removeGeofenceListener);
                    } else {
                        // Get the status code for the error and log it using a user-friendly message.
                        LogEx.e(TAG, "Removing geofence failed: " + status.getStatusMessage());
                        sendError();
                        // The done callback still runs on failure, so addListGeofences tries the
                        // add even though old fences may remain.
                        removeGeofenceListener.onDoneRemovingProcess();
                    }
                }
            });
        } else{
            removeGeofenceListener.onDoneRemovingProcess(); /*nothing removed actually*/
        }
    }

    /*
     * Remove allGeofences - local and online
     */
    private void removeAllGeofences(){
        LogEx.e(TAG, "Begin Removing AllGeofences");

        List<String> alivePendingIntentList = new ArrayList<>();
        for (NamedGeofences namedGeofences: namedGeofencesToRemove){
            alivePendingIntentList.add(namedGeofences.id);
            LogEx.d(TAG, "Remove online: "+namedGeofences.name +" "+
                    namedGeofences.longitude +" "+namedGeofences.latitude);
        }

        // With an empty list no request is sent and the listener is not notified.
        if (alivePendingIntentList.size()>0){
            LocationServices.GeofencingApi.removeGeofences(
                    googleApiClient,
                    alivePendingIntentList
            ).setResultCallback(new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    if (status.isSuccess()) {
                        LogEx.e(TAG, "Repaire remove from local");
                        removeSavedGeofences(new RemoveGeofenceListener() {
                            @Override
                            public void onDoneRemovingProcess() {

                            }
                        });
                    } else {
                        // Get the status code for the error and log it using a user-friendly message.
                        LogEx.d(TAG, "Removing geofence failed: " + status.getStatusMessage());
                        sendError();
                    }
                }
            });
        }
    }


    /*
     *   Add geofences list
     */
    private void addListGeofences(){
        removeAllAliveGeofences(new RemoveGeofenceListener() { /* remove geofences before repairing */
            @Override
            public void onDoneRemovingProcess() {

                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                LogEx.e(TAG, "Repaire save online...");

                GeofencingRequest geofencingRequest = getAddListGeofencingRequest();

                // A null request (empty list) skips registration; the old fences have already been
                // removed.
                if (geofencingRequest != null)
                    LocationServices.GeofencingApi.addGeofences(
                            googleApiClient,
                            geofencingRequest,
                            mPendingIntent
                    ).setResultCallback(new ResultCallback<Status>() {

                        @Override
                        public void onResult(@NonNull Status status) {
                            if (status.isSuccess()) {
                                LogEx.e(TAG, "Repaire save local");
                                saveListGeofence();
                            } else {
                                // Get the status code for the error and log it using a user-friendly message.
                                LogEx.e(TAG, "Registering geofence failed: " + status.getStatusMessage()+" : "+status.getStatusCode());
                                sendError();
                            }
                        }
                    });
            }
        });
    }

    @Override
    public void onLocationChanged(Location location) {

        LogEx.i(TAG,"receive location " + location.getLatitude()+ " " + location.getLongitude());
    }

    /*
        LOCATION REQUEST METHODS
     */

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
         /* Sets the desired interval for active location updates. This interval is
        * inexact. You may not receive updates at all if no location sources are available, or
        * you may receive them slower than requested. You may also receive updates faster than
        * requested if other applications are requesting location at a faster interval.
        */
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        /* Sets the fastest rate for active location updates. This interval is exact, and your
        * application will never receive updates faster than this value.
        */
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Asks for a single fix; the PendingIntent gets the update, so onLocationChanged here is
        // never called for it.
        mLocationRequest.setNumUpdates(1);
    }


    public void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (googleApiClient == null) return;

        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, mPendingIntent);
        LogEx.v(TAG, "startLocationUpdates");
    }

    public void stopLocationUpdates(){
        if (googleApiClient != null && googleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, mPendingIntent);
        }
        LogEx.v(TAG, "stopLocationUpdates");
    }



    /*
        INNER INTERFACES AND GETTERS
     */


    public List<NamedGeofences> getNamedGeofences(){
        // Returns the live list, not a copy; callers changing it change the state kept here.
        return namedGeofences;
    }

    public interface GeofenceControllerListener{
        void onError();
        void onGeofencesUpdated();
    }

    public interface RemoveGeofenceListener{
        void onDoneRemovingProcess();
    }

}
