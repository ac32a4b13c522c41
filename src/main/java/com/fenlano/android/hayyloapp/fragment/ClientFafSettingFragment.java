/*
 * Settings screen for a client account with two switches: change notifications and call changes.
 * When the layout is built, the switches first show the values cached by LoginHelper. A profile
 * request then replaces those values, both on screen and in storage, and also stores the payment,
 * service-intake and assignments-menu flags. Each switch tap posts the new state to the
 * update-profile endpoint, and the cached value changes only when that call succeeds. The call row
 * is shown only when service intake is on and the user type qualifies, and a version label is
 * filled in at setup.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseLaunchActivity;
import com.fenlano.android.hayyloapp.BuildConfig;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateCallChangesRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UpdateProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ClientUserInfo;
import com.fenlano.android.hayyloapp.util.LoginHelper;

public class ClientFafSettingFragment extends BaseFragment implements FenlanoView.HasActionBarNormal {
    private SwitchCompat switchNotification;
    /**
     * The call switch shares a row with imgCall and txtCall, and showHideCallService always sets
     * all three to the same visibility.
     */
    private SwitchCompat switchCall;
    private TextView txtCall;
    private ImageView imgCall;
    private TextView txtVersionName;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_client_faf_setting;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        switchNotification = (SwitchCompat) v.findViewById(R.id.switchNotification);
        // A click listener is used instead of a checked-change listener because onClick fires only
        // on user taps. The setChecked calls below and in the profile response therefore never
        // send an update request.
        switchNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchCompat switchCompat = (SwitchCompat) v;
                // CompoundButton toggles itself before onClick runs, so isChecked already holds
                // the state the user just chose.
                boolean isChecked = switchCompat.isChecked();
                callUpdateProfile(isChecked);
            }
        });
        switchCall = (SwitchCompat) v.findViewById(R.id.switchCall);
        switchCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchCompat switchView = (SwitchCompat) v;
                boolean isChecked = switchView.isChecked();
                callUpdateCall(isChecked);
            }
        });

        // The cached values fill the switches at once, so the screen has content before the server
        // answers.
        switchNotification.setChecked(LoginHelper.getInstance().isChangeNotification());
        switchCall.setChecked(LoginHelper.getInstance().isCallChangeNotification());

        // Volley delivers the response on the main thread after initLayout has returned, so
        // imgCall and txtCall, which are looked up below, already exist when the response handler
        // reaches showHideCallService.
        getUserInfoApi(String.valueOf(LoginHelper.userId()));
        imgCall = (ImageView) v.findViewById(R.id.img_call);
        txtCall = (TextView) v.findViewById(R.id.txtCall);
        // Initial visibility comes from the stored service-intake flag, and the profile response
        // may change it later.
        showHideCallService(LoginHelper.getInstance().isServiceIntake());
        txtVersionName = v.findViewById(R.id.txt_version_name);
        // The label is formatted with "1.7.2" and a suffix. When BuildConfig.IS_PRODUCT is false
        // the suffix is "-D", so txt_version_name receives "1.7.2" and "-D"; otherwise it receives
        // an empty suffix.
        txtVersionName.setText(getString(R.string.txt_version_name, "1.7.2", BuildConfig.IS_PRODUCT ? "" : "-D"));
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonTag) {

    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.leftmenu_setting);
    }

    //GET USER INFO
    public void getUserInfoApi(String user_id) {
        // Posts a plain AbstractRequest that carries only the user id to the
        // schedule-client-profile URL. On success, each server flag is saved through LoginHelper
        // and mirrored in the matching view.
        GsonRequest getRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SCHEDULE_CLIENT_PROFILE),
                ResponseContainer.class, null,
                repareGetUserInfoRequest(user_id),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // An error response is not reported here, and the screen keeps the
                            // cached values set in initLayout.
                            if (!response.hasError()) {
                                ClientUserInfo clientUserInfo = response.getResponse(ClientUserInfo.class);
                                LoginHelper.saveChangeNotification(getContext(), clientUserInfo.isChangeNotification());
                                // setChecked does not trigger the click listeners, so syncing the
                                // switch here sends no update.
                                switchNotification.setChecked(clientUserInfo.isChangeNotification());
                                LoginHelper.saveCallChangeNotification(getContext(), clientUserInfo.isCallChangeNotification());
                                switchCall.setChecked(clientUserInfo.isCallChangeNotification());
                                // save payment
                                LoginHelper.savePayment(getContext(), clientUserInfo.isPayment());
                                ((BaseLaunchActivity) getActivity()).visibleViewPayment();

                                // isServiceIntake is an int, and only 1 counts as true. Both 0 and
                                // any other value store false.
                                LoginHelper.saveServiceIntake(getContext(), clientUserInfo.isServiceIntake == 1);

                                showHideCallService(clientUserInfo.isServiceIntake == 1);

                                LoginHelper.getInstance().saveHasAppAssignmentsMenu(getContext(), clientUserInfo.getHasAppAssignmentsMenu());
                            }
                            Log.d("", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    // A transport failure leaves the switches and cached flags as they were.
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(getRequest, "TAG_NAME_GET_CLIENT_PROFILE");
    }

    /**
     * The call views appear only when visible is true and the role check below passes. For
     * example, visible true with user type 6 and a non-primary account gives GONE, and visible
     * false gives GONE for every user type.
     */
    public void showHideCallService(boolean visible) {
        if (visible) {
            // user types 8 and 6 (primary only) may see the call setting
            if (LoginHelper.getInstance().userType() == 8 || (LoginHelper.getInstance().userType() == 6 && LoginHelper.getInstance().isPrimaryFaf())) {
                switchCall.setVisibility(View.VISIBLE);
                imgCall.setVisibility(View.VISIBLE);
                txtCall.setVisibility(View.VISIBLE);
            } else {
                switchCall.setVisibility(View.GONE);
                imgCall.setVisibility(View.GONE);
                txtCall.setVisibility(View.GONE);
            }
        } else {
            switchCall.setVisibility(View.GONE);
            imgCall.setVisibility(View.GONE);
            txtCall.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the id in a bare AbstractRequest. The "" + concatenation turns a null id into the text
     * "null" rather than throwing.
     */
    private AbstractRequest repareGetUserInfoRequest(String mUserID) {
        AbstractRequest request = new AbstractRequest();

        request.setUserID("" + mUserID);

        return request;
    }

    /**
     * Posts the call-switch state as an UpdateCallChangesRequest to the same
     * UPDATE_CLIENT_FAF_PROFILE URL that callUpdateProfile uses. The progress bar stays up until
     * one of the two listeners hides it.
     */
    public void callUpdateCall(final boolean isAutoCreateAction) {
        showProgressBar(true);
        GsonRequest updateProfileRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.UPDATE_CLIENT_FAF_PROFILE),
                ResponseContainer.class,
                null,
                prepareUpdateCallChangesRequest(isAutoCreateAction),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        showProgressBar(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);

                            } else {
                                // The stored flag is written only after the server accepts the
                                // change. On an error response or a transport failure, the cached
                                // value keeps its previous state.
                                LoginHelper.saveCallChangeNotification(getContext(), isAutoCreateAction);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                    }
                });

        // Both update methods queue their requests under the same tag,
        // "TAG_NAME_CALL_UPDATE_PROFILE".
        VolleyHelper.getInstance(mActivity).addToRequestQueue(updateProfileRequest, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    /**
     * Same flow as callUpdateCall, but for the notification switch: it sends an
     * UpdateProfileRequest and stores the change-notification flag on success.
     */
    public void callUpdateProfile(final boolean isChangeNotification) {
        showProgressBar(true);
        GsonRequest updateProfileRequest = new GsonRequest(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(mActivity, HttpSharedPreference.BaseAPIKind.UPDATE_CLIENT_FAF_PROFILE),
                ResponseContainer.class,
                null,
                prepareUpdateProfileRequest(isChangeNotification),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        showProgressBar(false);
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(mActivity, response);
                            } else {
                                LoginHelper.saveChangeNotification(getContext(), isChangeNotification);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError volleyError) {
                        showProgressBar(false);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(mActivity, volleyError);
                    }
                });

        VolleyHelper.getInstance(mActivity).addToRequestQueue(updateProfileRequest, "TAG_NAME_CALL_UPDATE_PROFILE");
    }

    private UpdateProfileRequest prepareUpdateProfileRequest(boolean isChangeNotification) {
        UpdateProfileRequest updateProfileRequest = new UpdateProfileRequest();
        updateProfileRequest.setUserID("" + LoginHelper.userId());
        // The flag is sent as the string "1" or "0", so a switch turned on sends "1".
        updateProfileRequest.setIsChangeNotification(isChangeNotification ? "1" : "0");

        return updateProfileRequest;
    }

    private UpdateCallChangesRequest prepareUpdateCallChangesRequest(boolean isAutoCreateAction) {
        UpdateCallChangesRequest request = new UpdateCallChangesRequest();
        request.setUserID("" + LoginHelper.userId());
        // The state is encoded with UpdateCallChangesRequest's ON and OFF constants rather than
        // the "1"/"0" strings used for notifications.
        request.setIsAutoCreateAction(isAutoCreateAction ? UpdateCallChangesRequest.ON : UpdateCallChangesRequest.OFF);

        return request;
    }


}
