/*
 * Turns each incoming push message whose data payload is non-empty into an intent carrying every
 * key/value pair as a string extra, aimed at GCMIntentService, and queues it there as background
 * work. Messages with an empty payload are only logged.
 */
package com.fenlano.android.hayyloapp.service;

import android.content.ComponentName;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FCMService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();
        Map<String, String> data = remoteMessage.getData();

        Log.d("RemoteMessage", "Content of Message: " + remoteMessage.getData());

        // Check if message contains a data payload.
        if (data != null && data.size() > 0)
        {
            Intent repackageIntent = new Intent();

            // The explicit component names GCMIntentService within this app's own package.
            ComponentName componentName = new ComponentName(getApplicationContext().getPackageName(), GCMIntentService.class.getName());

            for ( String key : data.keySet() ) {
                repackageIntent.putExtra(key, data.get(key));
            }

            GCMIntentService.enqueueWork(getApplicationContext(),
                    repackageIntent.setComponent(componentName));
        }
    }
}
