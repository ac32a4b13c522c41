/*
 * Reacts to geofence and location intents delivered to an IntentService, one at a time on its
 * worker thread. Each intent is checked independently for a geofencing event, a LocationResult and
 * a plain "location" extra, and location updates are only logged. Enter and dwell transitions
 * resolve each fence id against geofences stored as JSON in the SHARED_PREFS_GEOFENCES
 * preferences. If the client's last local and server check-ins are old enough, they either
 * broadcast an enter event while the app is in the foreground or post an arrival notification
 * otherwise. Exit transitions clear the client's current location and broadcast an exit event.
 */
package com.fenlano.android.hayyloapp.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.LocationResult;
import com.google.gson.Gson;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.OnArrivalActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.geofences_module.NamedGeofences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FenlanoIntentService extends IntentService {
    private final String TAG = FenlanoIntentService.class.getName();
    /**
     * Hour window passed to every Utility.isAcceptNewCheckin call in this class, including the
     * calls made through isAcceptToPush.
     */
    public static final int HOUR_LIMIT = 1;

    /**
     * prefs and gson are set at the start of each onHandleIntent, and the geofence handlers read
     * stored NamedGeofences JSON through them, keyed by fence id.
     */
    private SharedPreferences prefs;
    private Gson gson;
    /**
     * Static and assigned only in showNotification just before posting, so it stays null until a
     * notification has been shown.
     */
    public static NotificationManager notificationmanager;

    /**
     * IntentService uses the given name for its worker thread.
     */
    public FenlanoIntentService() {
        super("FenlanoIntentService");
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        LogEx.d(TAG, "onHandleIntent");
        // Assigned before dispatch because onEnteredGeofences and onExitedGeofence both read prefs
        // and gson.
        prefs = getApplicationContext().getSharedPreferences("SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE);
        gson = new Gson();
        // fromIntent can return null for an intent with no geofencing data, hence the null check;
        // the location branches below run either way.
        GeofencingEvent geofenceEvent = GeofencingEvent.fromIntent(workIntent);
        // Handling errors
        if (null != geofenceEvent) {
            if (geofenceEvent.hasError()) {
                onError(geofenceEvent.getErrorCode());
            } else {
                int transaction = geofenceEvent.getGeofenceTransition();

                // Only enter, dwell and exit transitions are acted on; any other transition value
                // is ignored.
                if (transaction == Geofence.GEOFENCE_TRANSITION_ENTER
                        || transaction == Geofence.GEOFENCE_TRANSITION_DWELL
                        || transaction == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    List<String> triggerList = new ArrayList<>();
                    for (Geofence geofence : geofenceEvent.getTriggeringGeofences())
                        triggerList.add(geofence.getRequestId());
                    // Dwell is handled exactly like enter.
                    if (transaction == Geofence.GEOFENCE_TRANSITION_ENTER || transaction == Geofence.GEOFENCE_TRANSITION_DWELL)
                        onEnteredGeofences(triggerList);
                    else
                        onExitedGeofence(triggerList);
                }
            }
        }
        // An intent carrying both a LocationResult and a location extra reaches onLocationChanged
        // twice.
        if (LocationResult.hasResult(workIntent)) {
            LocationResult locationResult = LocationResult.extractResult(workIntent);
            Location location = locationResult.getLastLocation();
            if (location != null) {
                onLocationChanged(location);
            }
        }

        if (workIntent.hasExtra("location")) {
            final Location location = (Location) workIntent.getExtras().get("location");
            if (location != null) {
                LogEx.i(TAG, "receive one location " + location.getLatitude() + " " + location.getLongitude());
                onLocationChanged(location);
            }
        }
    }

    /**
     * For each fence id, scans every preference entry for the stored geofence with that id, which
     * yields the client id used for the broadcast and notification ids.
     */
    private void onEnteredGeofences(List<String> triggerList) {
        for (String fenceId : triggerList) {
            // If no stored geofence matches, id stays -1 and name stays empty, so the contains
            // check below tests the key "-1".
            int id = -1;
            String name = "";
            LogEx.d(TAG, "enter geofence: " + fenceId);
            for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                String key = entry.getKey();
                String json = prefs.getString(key, null);
                final NamedGeofences namedGeofence = gson.fromJson(json, NamedGeofences.class);
                if (namedGeofence.id.equals(fenceId)) {
                    // The fence id doubles as the client id, so it must be a decimal integer
                    // string or Integer.parseInt throws.
                    id = Integer.parseInt(fenceId);
                    name = namedGeofence.name;
                    break;
                }
            }
            LogEx.d(TAG, "onEnterGeofence: Background: " + name);
            SharedPreferences saveEnteredClient = FenlanoIntentService.this.getSharedPreferences("SHARED_PREFS_GEOFENCES", Context.MODE_PRIVATE);
            // Preference keys are fence ids, so this confirms that the matched geofence is still
            // stored before any check-in logic runs.
            if (saveEnteredClient.contains(String.valueOf(id))) {
                // In the foreground no notification is posted: the client is marked as current,
                // and an enter broadcast carrying the id as an int under notification_id lets the
                // visible UI react.
                if (FenlanoApplication.isAppForegrounded) {
                    // app is Foreground
                    final ClientLocationData currentData = AutoCheckingHelper.getInstance(getApplicationContext()).getClientLocationById(String.valueOf(id));
                    if (currentData == null) {
                        Log.d("FenlanoIntentService", "data not available");
                        return;
                    }
                    LocationDataHelper helperInstance = LocationDataHelper.getInstance();
                    // A recent local check-in or a recent server check-in suppresses the enter
                    // event; these lookups use the client data's clientID rather than the fence
                    // id.
                    LocationLocal localData = helperInstance.getLocationLocal(String.valueOf(currentData.clientID));
                    if (localData != null && !TextUtils.isEmpty(localData.getDataLocal())
                            && !Utility.isAcceptNewCheckin(localData.getDataLocal(), HOUR_LIMIT)) {
                        return;
                    }
                    LocationLocal serverData = helperInstance.getLocationServer(String.valueOf(currentData.clientID));
                    if (serverData != null && !TextUtils.isEmpty(serverData.getDataLocal())
                            && !Utility.isAcceptNewCheckin(serverData.getDataLocal(), HOUR_LIMIT)) {
                        return;
                    }
                    Log.d("FenlanoIntentService", "currentData: " + currentData.clientName);
                    AutoCheckingHelper.getInstance(getApplicationContext()).addCurrentLocation(currentData);
                    Intent geofenceEnterLocationIntent = new Intent("com.fenlano.android.hayyloapp.GEOFENCE_ENTER_LOCATION");
                    geofenceEnterLocationIntent.putExtra("notification_id", id);
                    FenlanoIntentService.this.sendBroadcast(geofenceEnterLocationIntent);
                } else {
                    // app is Background
                    Map<String, ClientLocationData> enteredList = AutoCheckingHelper.getInstance(FenlanoIntentService.this).loadEnteredClientMap();
                    if (enteredList != null && enteredList.get(String.valueOf(id)) != null) {
                        ClientLocationData currentData = enteredList.get(String.valueOf(id));

                        LocationDataHelper helperInstance = LocationDataHelper.getInstance();
                        LocationLocal localData = helperInstance.getLocationLocal(String.valueOf(id));
                        LocationLocal serverData = helperInstance.getLocationServer(String.valueOf(id));
                        if (localData != null && !TextUtils.isEmpty(localData.getDataLocal())) {
                            if (Utility.isAcceptNewCheckin(localData.getDataLocal(), HOUR_LIMIT)) {
                                showNotification(id);
                            }
                        } else if (serverData != null && !TextUtils.isEmpty(serverData.getDataLocal())) {
                            // The server comparison uses the three-argument overload, which also
                            // takes the stored client's serverDateTime.
                            if (Utility.isAcceptNewCheckin(currentData.serverDateTime, serverData.getDataLocal(), HOUR_LIMIT)) {
                                showNotification(id);
                            }
                        } else {
                            showNotification(id);
                        }
                    } else {
                        showNotification(id);
                    }

                }
            }
        }
    }

    /**
     * Marks the client as current and entered and persists the entered map before testing whether
     * to push, so the client is recorded even when the notification is suppressed.
     */
    public void showNotification(int clientID) {
        // An id with no client location data shows no notification.
        final ClientLocationData currentData = AutoCheckingHelper.getInstance(getApplicationContext()).getClientLocationById(String.valueOf(clientID));
        if (currentData == null) {
            Log.d("FenlanoIntentService", "data not available");
            return;
        }
        Log.d("FenlanoIntentService", "currentData: " + currentData.clientName);

        AutoCheckingHelper.getInstance(getApplicationContext()).addCurrentLocation(currentData);
        AutoCheckingHelper.getInstance(getApplicationContext()).addEnteredLocation(String.valueOf(clientID));
        AutoCheckingHelper.getInstance(getApplicationContext()).saveEnteredClientMap();
        LocationDataHelper helperInstance = LocationDataHelper.getInstance();
        List<LocationLocal> localListData = helperInstance.getLocationLocalList();
        List<LocationLocal> localServerData = helperInstance.getLocationServerList();

        // Both the local and the server check-in lists must allow a push; a client absent from a
        // list counts as allowed.
        if (isAcceptToPush(currentData, localListData) && isAcceptToPush(currentData, localServerData)) {

            String notificationContent = "Looks like you are visiting " + currentData.clientFirstName + " " + currentData.clientLastName;
            Intent updateCheckinIntent = new Intent(FenlanoIntentService.this, OnArrivalActivity.class);
            updateCheckinIntent.putExtra("notification_id", clientID);
            // The request code is the current time in milliseconds truncated to int, so each
            // notification gets its own PendingIntent; FLAG_CANCEL_CURRENT replaces any existing
            // one with the same code.
            PendingIntent actionIntent = PendingIntent.getActivity(FenlanoIntentService.this, (int) (new Date().getTime()), updateCheckinIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(FenlanoIntentService.this)
                    .setSmallIcon(getSmallIconNotification())
                    .setTicker(notificationContent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setSmallIcon(getSmallIconNotification())
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(notificationContent)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(notificationContent))
                    .setContentIntent(actionIntent);

            notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The client id is the notification id, so a repeat arrival at the same client
            // replaces its earlier notification instead of adding another.
            notificationmanager.notify(clientID, builder.build());
        }
    }

    /**
     * Returns ic_notification on every API level.
     */
    public int getSmallIconNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return R.drawable.ic_notification;

        /** Return icon default */
        return R.drawable.ic_notification;
    }

    /**
     * Builds a broadcast PendingIntent for the action with clientID under notification_id, using
     * the current time in milliseconds truncated to int as the request code.
     */
    protected PendingIntent getPendingIntentBoardcast(Context context, String action, int clientID) {
        Intent intent = new Intent(action);
        LogEx.d("getPendingIntentBoardcast", "id: " + clientID);
        intent.putExtra("notification_id", clientID);
        return PendingIntent.getBroadcast(context, (int) new Date().getTime(), intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * Only logs the geofencing error code; no transitions are processed for an event with an
     * error.
     */
    private void onError(int errorCode) {
        String errorMessage = "Geofencing Error: " + errorCode;
        Log.e(TAG, errorMessage);
    }

    /**
     * Only logs the coordinates.
     */
    public void onLocationChanged(Location location) {
        LogEx.i(TAG, "Geofencing receive location " + location.getLatitude() + " " + location.getLongitude());
    }

    /**
     * Unlike entry, each fence id is read directly as a preference key, and the broadcast carries
     * the id as a String under client_id_key rather than as an int.
     */
    private void onExitedGeofence(List<String> fenceIdList) {
        for (String fenceId : fenceIdList) {
            String json = prefs.getString(fenceId, null);

            // Fence ids with no stored geofence JSON are skipped.
            if (!TextUtils.isEmpty(json)) {

                final NamedGeofences namedGeofence = gson.fromJson(json, NamedGeofences.class);
                if (namedGeofence.id.equals(fenceId)) {
                    final ClientLocationData currentData = AutoCheckingHelper.getInstance(getApplicationContext()).getClientLocationById(String.valueOf(fenceId));
                    if (currentData == null) {
                        LogEx.e(TAG, "ClientLocationData not available");
                        return;
                    }
                    AutoCheckingHelper.getInstance(getApplicationContext()).removeCurrentLocation(currentData);
                    Intent geofenceExitLocationIntent = new Intent("com.fenlano.android.hayyloapp.GEOFENCE_EXIT_LOCATION");
                    geofenceExitLocationIntent.putExtra("client_id_key", fenceId);
                    FenlanoIntentService.this.sendBroadcast(geofenceExitLocationIntent);
                }
            }
        }
    }

    /**
     * Returns the check-in verdict of the first entry whose user id equals the client's id and
     * whose date is non-empty; later matches are ignored, and an empty list or no match returns
     * true. Example: with entries for users 5 and 7 and client 7, the result is isAcceptNewCheckin
     * on user 7's date.
     */
    private boolean isAcceptToPush(ClientLocationData currentData, List<LocationLocal> localListData) {
        for (LocationLocal data : localListData) {
            if (currentData.clientID.equals(data.getUserId()) && !TextUtils.isEmpty(data.getDataLocal())) {
                return Utility.isAcceptNewCheckin(data.getDataLocal(), HOUR_LIMIT);
            }
        }
        return true;
    }
}
