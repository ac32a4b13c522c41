/*
 * Caches the push-notification device token from Firebase in preferences, tied to the app version
 * code, and tells the app-front API to register or remove this device. getDeviceToken first reads
 * the cached token through getDeviceTokenFromSharedPreference, which treats the token as absent
 * when the stored version code differs from the current one. When the token is absent,
 * getDeviceToken asks FirebaseInstanceId for a token and stores it together with the current
 * version code. sendDeviceTokenToServer and sendRemoveRequestToServer build a request body, POST
 * it through a GsonRequest, and enqueue it on the shared Volley queue under a separate tag for
 * each kind of request.
 */
package com.fenlano.android.hayyloapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RegisterPushRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.RemoveDeviceRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;

public class GCMHelper {
    private static String TAG = GCMHelper.class.getName();

    private static final String PREFERENCE_KEY_GCM_DEVICE_TOKEN = "key_push_notification_device_token";
    private static final String PREFERENCE_KEY_APP_VERSION_CODE_LAST_REGISTERED = "key_push_notification_registered_app_version_code";
    private static final String TAG_NAME_REGISTER_PUSH = "TAG_NAME_REGISTER_PUSH";
    private static final String TAG_NAME_REMOVE_DEVICE = "TAG_NAME_REMOVE_DEVICE";

    /**
     * Returns the cached token while the app version is unchanged. Otherwise it fetches from
     * Firebase and stores that value, so later calls within the same version take the cached
     * branch.
     */
    public static String getDeviceToken(Context context) {
        final String registrationId = getDeviceTokenFromSharedPreference();

        if (TextUtils.isEmpty(registrationId)) {
            GCMHelper.storeDeviceTokenToSharedPreference(context, FirebaseInstanceId.getInstance().getToken());
            String token = FirebaseInstanceId.getInstance().getToken();
            LogEx.d(TAG, "RegId register " + token);
            return token;
        } else {
            LogEx.d(TAG, "RegId already available. RegId: " + registrationId);
            return registrationId;
        }
    }

    /**
     * The device type is always sent as the fixed string "2". The UUID is set only when it is
     * non-empty, so a missing UUID leaves that field at whatever RegisterPushRequest defaults to.
     */
    private static RegisterPushRequest prepareRequest(String deviceToken, String userID, String deviceUUID) {
        RegisterPushRequest request = new RegisterPushRequest();
        request.setDeviceToken(deviceToken);
        request.setUserID(userID);
        request.setDeviceType("2");
        if (!TextUtils.isEmpty(deviceUUID)) {
            request.setDeviceUUID(deviceUUID);
        }

        return request;
    }

    /**
     * An empty or null token ends the call before any request is built or queued.
     */
    public static void sendDeviceTokenToServer(final Context context, String deviceToken, String userID) {

        if (TextUtils.isEmpty(deviceToken)) {
            // stop
            return;
        }
        // Both listeners are empty, so neither success nor failure of the registration reaches the
        // caller.
        GsonRequest<ResponseContainer> savePushRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(context, HttpSharedPreference.BaseAPIKind.REGISTER_PUSH),
                ResponseContainer.class, null,
                prepareRequest(deviceToken, userID, FenlanoApplication.getsInstance().getDeviceUUID()),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer registerResponse) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // The register tag differs from the remove tag, which keeps the two kinds of queued
        // request apart when they are handled by tag.
        VolleyHelper.getInstance(context).addToRequestQueue(savePushRequest, TAG_NAME_REGISTER_PUSH);
    }

    private static RemoveDeviceRequest prepareRemoveRequest(String deviceUUID) {
        RemoveDeviceRequest request = new RemoveDeviceRequest();
        if (!TextUtils.isEmpty(deviceUUID)) {
            request.setDeviceUUID(deviceUUID);
        }

        return request;
    }

    /**
     * The device UUID identifies what the server should remove. Without a UUID, the method returns
     * before any request is queued.
     */
    public static void sendRemoveRequestToServer(final Context context) {
        String deviceUUID = FenlanoApplication.getsInstance().getDeviceUUID();
        if (TextUtils.isEmpty(deviceUUID)) {
            // stop
            return;
        }
        GsonRequest<ResponseContainer> savePushRequest = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(context, HttpSharedPreference.BaseAPIKind.REMOVE_DEVICE),
                ResponseContainer.class, null,
                prepareRemoveRequest(deviceUUID),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer registerResponse) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        VolleyHelper.getInstance(context).addToRequestQueue(savePushRequest, TAG_NAME_REMOVE_DEVICE);
    }

    private static void getDeviceTokenFromGCMInBackground(final Context context) {

    }

    /**
     * Returns "" either when no token is stored or when it was stored under another version code.
     * For example, if the stored code is "41" and the current code is 42, the method returns "",
     * and getDeviceToken then fetches and stores a new token.
     */
    private static String getDeviceTokenFromSharedPreference() {

        String registrationId = PreferenceHelper.getInstance().getInfo(PREFERENCE_KEY_GCM_DEVICE_TOKEN);
        if (TextUtils.isEmpty(registrationId)) {
            LogEx.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if it was, the stored token is not used.
        String lastRegisteredAppVersionStr = PreferenceHelper.getInstance().getInfo(PREFERENCE_KEY_APP_VERSION_CODE_LAST_REGISTERED);
        // A missing version string counts as 0, so the stored token is kept only when the current
        // version code is also 0.
        int lastRegisteredAppVersionCode = TextUtils.isEmpty(lastRegisteredAppVersionStr) ? 0 : Integer.valueOf(lastRegisteredAppVersionStr);
        int currentAppVersionCode = Utility.getAppVersionCode();
        if (lastRegisteredAppVersionCode != currentAppVersionCode) {
            LogEx.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Writes the token and the current version code as a pair, because the version check in
     * getDeviceTokenFromSharedPreference reads both keys.
     */
    public static void storeDeviceTokenToSharedPreference(Context context, String registrationId) {

        PreferenceHelper.getInstance().saveInfo(context, PREFERENCE_KEY_GCM_DEVICE_TOKEN, registrationId);
        PreferenceHelper.getInstance().saveInfo(context, PREFERENCE_KEY_APP_VERSION_CODE_LAST_REGISTERED, "" + Utility.getAppVersionCode());
    }
}
