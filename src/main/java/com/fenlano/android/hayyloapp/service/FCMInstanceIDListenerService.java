package com.fenlano.android.hayyloapp.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.fenlano.android.hayyloapp.util.GCMHelper;

/**
 * Gets called whenever the app's instance ID token is updated.
 */
public class FCMInstanceIDListenerService extends FirebaseInstanceIdService {

    /**
     * Called when the InstanceID token is updated; stores the new token locally.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        super.onTokenRefresh();
        // Reads the token the refresh just produced, so the stored value always matches the
        // current instance ID.
        String fcmToken = FirebaseInstanceId.getInstance().getToken();

        //Store the updated token to local
        GCMHelper.storeDeviceTokenToSharedPreference(getApplicationContext(), fcmToken);
    }
}
