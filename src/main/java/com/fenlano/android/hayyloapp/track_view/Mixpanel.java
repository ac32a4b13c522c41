/*
 * Sends analytics to Mixpanel through a client held in a static field, so every instance shares
 * the client made by the latest constructor call, whose token depends on the build mode. Other
 * methods identify the logged-in user for push, track named events with optional JSON properties,
 * flush on destroy and show in-app notifications. Most calls are skipped while the client is null,
 * but setupPush and getPeople use it directly, so a Mixpanel must be constructed first.
 */
package com.fenlano.android.hayyloapp.track_view;

import android.app.Activity;
import android.content.Context;

import com.fenlano.android.hayyloapp.BuildMode;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class Mixpanel {
    private String tokenRelease = "YOUR_MIXPANEL_RELEASE_TOKEN";
    private String tokenDebug = "YOUR_MIXPANEL_DEBUG_TOKEN";
    private static MixpanelAPI mixpanel;

    /**
     * Release and stage builds share the production token; every other build mode gets the
     * development token.
     */
    private static final String getToken() {
        String ret;
        if (BuildMode.isRelease() || BuildMode.isStage()) {
            ret = "YOUR_MIXPANEL_PRODUCTION_TOKEN";
        } else {
            ret = "YOUR_MIXPANEL_DEVELOPMENT_TOKEN";
        }

        return ret;
    }

    public Mixpanel(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, getToken());
    }

    public void setupPush(Context context){
        int userId = LoginHelper.userId();
        // A user id of -1 skips identification and push registration entirely.
        if(userId != -1) {
            mixpanel.identify(String.valueOf(userId));

            // Both the event stream and the People profile are identified with the same id, so
            // events and profile updates attach to one user.
            MixpanelAPI.People people = mixpanel.getPeople();
            people.identify(String.valueOf(userId));

            // Now we tell Mixpanel users to listen to general notifications.
            people.initPushHandling("YOUR_GCM_SENDER_ID");

            // Registers this device's GCM token so Mixpanel can deliver pushes to it.
            people.setPushRegistrationId(GCMHelper.getDeviceToken(context));
        }
    }

    public void trackMixpanel(String eventName) {
        if (mixpanel != null) {
            mixpanel.track(eventName);
        }
    }

    public void trackMixpanel(String eventName, JSONObject propties) {
        if (mixpanel != null) {
            mixpanel.track(eventName, propties);
        }
    }

    public void mixPanelTrackResume(String source) {
        // The screen name goes under the "Screen" property of an "App Resume" event; if building
        // the JSON fails, the event is not sent.
        JSONObject props = new JSONObject();
        try {
            props.put("Screen", source);
            trackMixpanel("App Resume", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void mixPanelTrackNotification(String source) {
        JSONObject props = new JSONObject();
        try {
            props.put("details", source);
            trackMixpanel("Notification Received", props);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes queued events so they are sent before the host goes away.
     */
    public void onDestroy() {
        if (mixpanel != null) {
            mixpanel.flush();
        }
    }

    public void showNotification(Activity activity) {
        if (mixpanel != null) {
            mixpanel.getPeople().showNotificationIfAvailable(activity);
        }
    }

    public MixpanelAPI.People getPeople() {
        return mixpanel.getPeople();
    }
}
