/*
 * Handles the actions sent from the geofence notification. It first cancels the notification whose
 * id travels in the extras, then uses that id as the AutoCheckingHelper key. Cancel drops the
 * pending current location for that id. Check-in moves the location into the entered map and sends
 * its coordinates to the check-in API. The plain notification action does nothing further.
 */
package com.fenlano.android.hayyloapp.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientLocationData;
import com.fenlano.android.hayyloapp.service.FenlanoIntentService;
import com.fenlano.android.hayyloapp.util.AutoCheckingHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.listener.AutocheckinApiListener;

public class NotificationReceiver extends BroadcastReceiver {



    /**
     * Extra key shared with GeofencesReceiver, which ignores enter broadcasts that lack it.
     */
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String GEOFENCE_CANCEL = "geofence_cancel";
    public static final String GEOFENCE_CHECK_IN = "geofence_checkin";
    public static final String GEOFENCE_NOTIFICATION = "geofence_notification";

    public static final String GEOFENCE_PRESS_TEXT = "geofence_press_text";


    @Override
    public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
        // The -1 fallback only reaches cancel(). The manager is the static held by
        // FenlanoIntentService, and cancellation is skipped while that static is null.
        if (bundle.containsKey(NOTIFICATION_ID)) {
            LogEx.d("NotificationReceiver", "Cancel id: " + bundle.getInt(NOTIFICATION_ID, -1));
            if (FenlanoIntentService.notificationmanager != null) {
                FenlanoIntentService.notificationmanager.cancel(bundle.getInt(NOTIFICATION_ID, -1));
            }
        }
        // If the extra is absent, getInt yields 0, so the key becomes "0".
        String id = String.valueOf(bundle.getInt(NOTIFICATION_ID));

        LogEx.d("NotificationReceiver", "id: " + id);
        if (GEOFENCE_CANCEL.equals(intent.getAction())) {
            AutoCheckingHelper.getInstance(context).removeCurrentLocation(id);
        } else if (GEOFENCE_CHECK_IN.equals(intent.getAction())) {
            // Check-in records the arrival and saves it before calling the check-in API, so the
            // entry survives even if the request fails. A null result here means there is no
            // location to check in, so nothing more is done.
            ClientLocationData clientLocationData = AutoCheckingHelper.getInstance(context).addEnteredLocation(id);
            if (clientLocationData == null) {
                return;
            }
            // This branch removes the current location by its object, while the cancel branch
            // removes it by id string.
            AutoCheckingHelper.getInstance(context).removeCurrentLocation(clientLocationData);
            AutoCheckingHelper.getInstance(context).saveEnteredClientMap();
            // The location's lon and lat are passed in that order, followed by the id and true.
            Utility.requestCheckinApi(context, clientLocationData.lon, clientLocationData.lat, id, true, new AutocheckinApiListener() {
                @Override
                public void onSuccess(ResponseContainer result) {

                }

                @Override
                public void onFail() {

                }
            });
        } else if (GEOFENCE_NOTIFICATION.equals(intent.getAction())) {

        }

    }
}
