/*
 * Listens for location provider changes and, when an analytics client exists and the logged-in
 * user type is 4, records whether location services are on in the user's analytics profile as "On"
 * or "Off".
 */
package com.fenlano.android.hayyloapp.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.track_view.Mixpanel;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utils;

public class LocationReceiver extends BroadcastReceiver {

    public static final String ON = "On";
    public static final String OFF = "Off";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // String.matches treats the action constant as a regular expression, so it must match the
        // whole action string.
        if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            Mixpanel mixpanel = FenlanoApplication.getsInstance().getMixpanel();
            if (mixpanel != null) {
                final int userType = LoginHelper.getInstance().userType();
                if(userType == 4) {
                    // The value comes from Utils.hasLocationServices at the moment of the
                    // broadcast, mapped to the ON or OFF constant.
                    mixpanel.getPeople().set("Location Services", Utils.hasLocationServices(context) ? ON : OFF);
                }
            }
        }
    }
}
