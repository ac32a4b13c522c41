/*
 * Turns failed API results and Volley network errors into one of three outcomes. It sends the user
 * to SplashActivity, clears the stored login and restarts there, or shows a CommonDialogFragment
 * with an OK button. Callers reach it through one shared instance. A response code picks the
 * branch in handleAPIResponseCodeError, and the Volley error subclass picks it in
 * handleCommonVolleyError. The only state kept between calls is the dialog last shown by
 * showDialogWithMessage, which that method dismisses before showing the next.
 */
package com.fenlano.android.hayyloapp.conn.appfront.respone;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.activity.SplashActivity;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;

public class HandleErrorResponseHelper {

    //************************************************************************************************
    // Fields
    //************************************************************************************************
    private final String TAG = getClass().getName();

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares the commonDialogFragment field.
     */
    private static final HandleErrorResponseHelper instance = new HandleErrorResponseHelper();
    /**
     * Only showDialogWithMessage reads or assigns this. The other dialog paths use locals of the
     * same name, so their dialogs are never dismissed through this field.
     */
    private CommonDialogFragment commonDialogFragment;

    public static HandleErrorResponseHelper getInstance() {
        return instance;
    }

    /**
     * Codes compared against BaseResponse.getResponseCode(). Any code other than -2, -6 or -7,
     * including 0, -1, -3, -4 and -5, ends in the dialog branch.
     */
    public static int TYPE_ERROR_UNKNOWN = 0;
    public static int TYPE_ERROR_API_KEY_INVALID = -1;
    public static int TYPE_ERROR_API_KEY_VERSION_UP = -2;
    public static int TYPE_ERROR_INTERVAL = -3;
    public static int TYPE_ERROR_SERVICE_UNAVAILABLE = -4;
    public static int TYPE_ERROR_API_ALLOW_WORKER = -5;
    public static int TYPE_ERROR_API_ACCESS_USER_TOKEN_NOT_FOUND = -6;
    public static int TYPE_ERROR_API_ACCESS_USER_TOKEN_INVALID = -7;

    //************************************************************************************************
    // Method
    //************************************************************************************************

    public void handleAPIResponseCodeError(final Activity activity, final BaseResponse response) {
        int responseCode = response.getResponseCode();
        // Example: code -2 opens SplashActivity without touching stored user info. Code -6 or -7
        // first clears user info and then opens SplashActivity.
        if (responseCode == TYPE_ERROR_API_KEY_VERSION_UP) {
            // go to splash activity
            Intent intent = new Intent(activity, SplashActivity.class);
            // The new activity is started before finish, so the failing screen is closed and does
            // not remain behind the splash screen.
            activity.startActivity(intent);
            activity.finish();
        } else if (responseCode == TYPE_ERROR_API_ACCESS_USER_TOKEN_NOT_FOUND || responseCode == TYPE_ERROR_API_ACCESS_USER_TOKEN_INVALID) {
            LoginHelper.getInstance().clearUserInfo(activity);
            // go to splash activity
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // error
            String title = null;
            // Only LoginActivity gets a title. Every other activity shows the dialog with a null
            // title.
            if (activity instanceof LoginActivity) {
                title = activity.getResources().getString(R.string.common_dialog_title);
            }
            // A plain Activity has no support FragmentManager, so for such an activity this branch
            // shows nothing and the error is dropped silently.
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                // Shows the server's resultMessage, with the OK label in the first of three button
                // slots and the other two left null.
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.getInstance(null, title, response.getResultMessage(), new String[]{activity.getResources().getString(R.string.common_dialog_button_ok), null, null});
                commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TAG);
            }
        }
    }

    /**
     * Same routing as the overload above, but the caller's listener is attached to the dialog so
     * it learns when the user dismisses the error.
     */
    public void handleAPIResponseCodeError(final Activity activity, final BaseResponse response, CommonDialogFragment.OnClickListener listener) {
        int responseCode = response.getResponseCode();
        if (responseCode == TYPE_ERROR_API_KEY_VERSION_UP) {
            // go to splash activity
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (responseCode == TYPE_ERROR_API_ACCESS_USER_TOKEN_NOT_FOUND || responseCode == TYPE_ERROR_API_ACCESS_USER_TOKEN_INVALID) {
            LoginHelper.getInstance().clearUserInfo(activity);
            // go to splash activity
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // error
            String title = null;
            if (activity instanceof LoginActivity){
                title = activity.getResources().getString(R.string.common_dialog_title);
            }

            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                CommonDialogFragment commonDialogFragment = CommonDialogFragment.getInstance(null, title, response.getResultMessage(), new String[]{activity.getResources().getString(R.string.common_dialog_button_ok), null, null});
                // Must be set before show so the listener is in place when the user taps OK.
                commonDialogFragment.setOnClickListener(listener);
                commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TAG);

            }
        }
    }

    /**
     * Handles transport-level failures, as opposed to handleAPIResponseCodeError, which handles
     * well-formed responses carrying an error code.
     */
    public void handleCommonVolleyError(Activity activity, VolleyError error) {

        // Returns quietly when there is no error, no activity or no resources, since every branch
        // below needs the activity's resources or lifecycle.
        if (error == null || activity == null || activity.getResources() == null) {
            return;
        }

        // The message is logged for every error type before the subclass checks. It is skipped
        // when null.
        String errMsg = error.getMessage();
        if (errMsg != null) {
            LogEx.e(TAG, errMsg);
        }

        if (error instanceof NetworkError) {

        } else if (error instanceof ServerError) {
            LogEx.e(TAG, error.toString());
        } else if (error instanceof AuthFailureError) {
            // Logout is requested while user info is still stored, then the info is cleared, then
            // the app restarts at SplashActivity.
            LoginHelper.getInstance().callAPILogout(activity);
            LoginHelper.getInstance().clearUserInfo(activity);
            // go to splash activity
            Intent intent = new Intent(activity, SplashActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else if (error instanceof ParseError) {
            LogEx.e(TAG, error.toString());
        } else if (error instanceof NoConnectionError) {
            // Shows a fixed "not online" dialog without a title. Nothing is tracked, so repeated
            // failures can stack several dialogs.
            showDialogNotOnlineMsg(activity);
        } else if (error instanceof TimeoutError) {
            LogEx.e(TAG, error.toString());
            // This path goes through showDialogWithMessage, so a timeout dialog already on screen
            // is dismissed before the new one appears.
            showDialogWithMessage(activity, activity.getResources().getString(R.string.popup_session_timeout_message));
        }
    }

    /**
     * Builds an untitled dialog with the not-online string and an OK button. It does nothing for
     * activities that are not FragmentActivity.
     */
    private void showDialogNotOnlineMsg(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            CommonDialogFragment commonDialogFragment = CommonDialogFragment.getInstance(null, null,
                    activity.getResources().getString(R.string.common_dialog_is_not_online_msg),
                    new String[]{activity.getResources().getString(R.string.common_dialog_button_ok), null, null});
            commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TAG);
        }
    }

    /**
     * Keeps at most one of its own dialogs visible: the one stored in the field is dismissed if
     * still showing, then replaced by a new dialog for message.
     */
    public void showDialogWithMessage(final Activity activity, final String message) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            if (commonDialogFragment != null && commonDialogFragment.isShow()) {
                commonDialogFragment.dismiss();
            }
            // The field is reassigned even when the previous dialog was already closed, so it
            // always refers to the most recent dialog this method showed.
            commonDialogFragment = CommonDialogFragment.getInstance(null, null, message,
                    new String[]{activity.getResources().getString(R.string.common_dialog_button_ok), null, null});
            commonDialogFragment.show(fragmentActivity.getSupportFragmentManager(), TAG);
        }
    }
}
