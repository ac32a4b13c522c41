/*
 * Reacts to geofence broadcasts by driving an auto check-in flow around the entered-client map
 * held by the AutoCheckingHelper singleton. An enter broadcast cancels the arrival notification
 * named in its extras. It then either re-validates a client already in the map, or adds the new
 * entry, saves the map and opens the arrival screen. An exit broadcast drops the client from the
 * map and saves it. The screen chosen depends on how many clients the map holds at that moment, so
 * map updates must come before showKindFragment runs.
 */
package com.fenlano.android.hayyloapp.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.LocationLocal;
import com.fenlano.android.hayyloapp.service.FenlanoIntentService;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LocationDataHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.Map;

public class GeofencesReceiver extends BroadcastReceiver {

    public static final String GEOFENCE_ENTER_LOCATION = "com.fenlano.android.hayyloapp.GEOFENCE_ENTER_LOCATION";
    public static final String GEOFENCE_EXIT_LOCATION = "com.fenlano.android.hayyloapp.GEOFENCE_EXIT_LOCATION";
    /**
     * Extra key for the client id, read only on exit broadcasts; the enter path keys everything
     * off NotificationReceiver.NOTIFICATION_ID instead.
     */
    public static final String CLIENT_ID_KEY = "client_id_key";
    private static final String TAG = "GeofencesReceiver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (GEOFENCE_ENTER_LOCATION.equals(intent.getAction())) {
            enterGeofences(context, intent);
        } else if(GEOFENCE_EXIT_LOCATION.equals(intent.getAction())) {
            // The client id is null if the extra is missing and is passed to the helper unchanged;
            // the save that follows writes the updated map out.
            String clientId = intent.getStringExtra(CLIENT_ID_KEY);
            AutoCheckingHelper.getInstance(context).removeEnteredClientMap(clientId);
            AutoCheckingHelper.getInstance(context).saveEnteredClientMap();
        }
    }

    private void enterGeofences(Context context, Intent intent) {
        LogEx.d(TAG, "onEnterGeofence: Activity");
        Bundle bundle = intent.getExtras();
        // Without the notification id there is no key to look the client up by, so the broadcast
        // is ignored.
        if (bundle == null || !bundle.containsKey(NotificationReceiver.NOTIFICATION_ID)) {
            return;
        }
        if (FenlanoIntentService.notificationmanager != null) {
            LogEx.d("BroadcastReceiver", "Cancel id: " + bundle.getInt(NotificationReceiver.NOTIFICATION_ID, -1));
            FenlanoIntentService.notificationmanager.cancel(bundle.getInt(NotificationReceiver.NOTIFICATION_ID, -1));
        }

        // The int id becomes the map key as text, so notification id 42 looks up entry "42"; the
        // containsKey check above means getInt's default of 0 is not relied on here.
        String id = String.valueOf(bundle.getInt(NotificationReceiver.NOTIFICATION_ID));
        Map<String, ClientLocationData> clientEnteredMap = AutoCheckingHelper.getInstance(context).loadEnteredClientMap();
        LogEx.d("BroadcastReceiver", "id "+id);
        // A client already in the map is a repeat entry and goes through date validation;
        // otherwise the broadcast is treated as a first arrival.
        if (clientEnteredMap != null && clientEnteredMap.get(id) != null) {
            ClientLocationData clientLocationData = clientEnteredMap.get(id);
            LogEx.d("BroadcastReceiver", "getValidateCheckInLocationAPI");
            doValidateCheckin(context, id, clientLocationData);
        } else {
            // addEnteredLocation may return null; the current-location step is then skipped, but
            // the map is still saved and the screen is opened with a null location.
            ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(context).addEnteredLocation(id);
            if (clientLocationData != null) {
                AutoCheckingHelper.getInstance(context).addCurrentLocation(clientLocationData);
            }
            AutoCheckingHelper.getInstance(context).saveEnteredClientMap();

            showKindFragment(context, clientLocationData);
        }

    }
    /**
     * Decides whether a repeat entry may prompt a new check-in. A non-empty local date takes
     * priority. Otherwise a non-empty server date is compared against the client's serverDateTime.
     * With neither date available the screen opens unconditionally. When
     * Utility.isAcceptNewCheckin returns false, nothing is shown.
     */
    private void doValidateCheckin(Context context, String id, ClientLocationData clientLocationData) {
        LocationDataHelper locationDataHelper = LocationDataHelper.getInstance();
        LocationLocal localDate = locationDataHelper.getLocationLocal(id);
        LocationLocal serverDate = locationDataHelper.getLocationServer(id);

        if (localDate != null && !TextUtils.isEmpty(localDate.getDataLocal())) {
            boolean accept = Utility.isAcceptNewCheckin(localDate.getDataLocal(), 1);

            if (accept) {
                showKindFragment(context, clientLocationData);
            }

        } else if (serverDate != null && !TextUtils.isEmpty(serverDate.getDataLocal())) {
            boolean accept = Utility.isAcceptNewCheckin(clientLocationData.serverDateTime, serverDate.getDataLocal(), 1);

            if (accept) {
                showKindFragment(context, clientLocationData);
            }

        } else {
            showKindFragment(context, clientLocationData);
        }
    }
    private void showKindFragment(Context context, ClientLocationData clientLocationData) {
        // More than one client in the entered map opens the multi-select screen, and one or zero
        // opens the single-client arrival screen. Both calls pass the same animation and trailing
        // argument.
        if (AutoCheckingHelper.getInstance(context).getEnteredClientMap().size() > 1) {
            Navigator.openOnArrivalActivity(context, clientLocationData, "multy_select_cr", BaseActivity.ActivityAnimation.PUSH_UP, 1);
            LogEx.d(TAG, "showMultiSelectCRFragment:");
        } else {
            LogEx.d(TAG, "show CheckIn activity");

            Navigator.openOnArrivalActivity(context, clientLocationData, "on_arrival_client", BaseActivity.ActivityAnimation.PUSH_UP, 1);
        }
    }

}
