/*
 * Asks the user to confirm sending an estimated arrival time for a shift to the shift's client.
 * Once the view exists, onStart shows a loading dialog and requests fine location permission. When
 * permission is granted, the last known location goes to callApiDistance, which fetches a travel
 * duration from a distance web service and passes it to showTime. showTime stores the seconds in
 * mTimeArriveInSecond and enables the next button only for a positive value. Tapping next turns
 * those seconds into minutes and posts them with the user and shift ids through sendETAAPI; an
 * accepted reply hands the stored seconds to the registered CallBack.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.Manifest;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnSuccessListener;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.SendETARequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.DistanceResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.ScheduleListResponse;
import com.fenlano.android.hayyloapp.util.LocationHelper;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class ConfirmLocationDialog extends DialogFragment implements View.OnClickListener {
    private View btnNext;
    private View ivBack;
    private TextView txtTitleActionBar;
    private TextView txtTitle2;
    private TextView txtTitle3;
    private TextView txtContent;
    /**
     * Shift read back from the arguments in initView; it supplies the client name, the client
     * coordinates and the shift id used by every request here.
     */
    ScheduleListResponse.ShiftData mData;
    private LoadingDialog loadingDialog;
    private View mRootView;
    private LocationHelper locationHelper;
    /**
     * Last travel time in seconds from the distance lookup. Every failure path stores 0, which
     * keeps the next button disabled.
     */
    private int mTimeArriveInSecond = 0;
    private CallBack mCallback;

    /**
     * The shift is stored as a parcelable under "data" in the arguments, so it survives fragment
     * recreation; initView reads it back under the same key.
     */
    public static ConfirmLocationDialog newInstance(ScheduleListResponse.ShiftData data) {
        Bundle args = new Bundle();
        args.putParcelable("data", data);
        ConfirmLocationDialog fragment = new ConfirmLocationDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before content is added, so the title bar is
        // removed here rather than after the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_send_location, container, false);
        initView(view);
        // Built only once the view exists; onStart and onResume skip all location work while this
        // field is still null.
        locationHelper = new LocationHelper(LocationHelper.singleRequestLocation(), getContext());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnNext:
                // Blocks repeated taps while the ETA request is in flight. Only the error paths in
                // sendETAAPI make the button clickable again.
                btnNext.setClickable(false);
                // The server receives whole minutes rounded to nearest: 150 s is 2.5, which rounds
                // to 3.
                sendETAAPI(Math.round(mTimeArriveInSecond / 60f));
                break;

            case R.id.ivBack:
                dismiss();
                break;
        }
    }

    /**
     * Returns the text before the first space, so "A B" gives "A"; a name with no space comes back
     * whole.
     */
    private String getFirstName(String name) {
        String[] nArr = name.split(" ");
        return nArr[0];
    }

    private void initView(View view) {
        mData = getArguments().getParcelable("data");
        loadingDialog = DialogFactory.createLoadingDialog(getContext(), getString(R.string.progress_bar_txt_content));
        mRootView = view;

        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);

        txtTitleActionBar = view.findViewById(R.id.txtTitleActionBar);
        txtTitleActionBar.setText(R.string.send_location_title);
        txtTitle2 = view.findViewById(R.id.txt_title2);
        txtTitle3 = view.findViewById(R.id.txt_title3);
        txtTitle3.setText(getString(R.string.send_location_title3, getFirstName(mData.getClientName())));
        txtContent = view.findViewById(R.id.txt_content);
        txtContent.setText(getString(R.string.send_location_title4, getFirstName(mData.getClientName())));
    }

    /**
     * Shows the arrival as a five-minute bracket. For example, 1000 s rounds to 17 min, which
     * floors to 15 and displays 15 to 20. A duration under 30 s rounds to 0 min and shows 0 to 5,
     * because only the seconds value decides whether next is enabled.
     */
    private void showTime(int timeInSeconds) {
        mTimeArriveInSecond = timeInSeconds;
        // Zero or negative clears the estimate and disables next; every failed lookup arrives here
        // as 0.
        if (timeInSeconds <= 0) {
            txtTitle2.setText("");
            btnNext.setEnabled(false);
            btnNext.setClickable(false);
        } else {
            int timeInMinute = Math.round(timeInSeconds / 60f);
            int minTime = (timeInMinute / 5) * 5;
            int maxTime = minTime + 5;
            txtTitle2.setText(getString(R.string.send_location_title2, minTime, maxTime));
            btnNext.setEnabled(true);
            btnNext.setClickable(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (locationHelper != null) {
            // The loading dialog stays up until callApiDistance finishes on any path or onResume
            // finds the permission missing.
            loadingDialog.show();
            PermissionContentDialog dialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_location, R.id.btnNext, false,
                    getString(R.string.permission_location));
            // onStart runs each time the dialog becomes visible, so the permission check and
            // distance lookup repeat each time. The PermissionContentDialog and root view are
            // handed to the permission helper together with the listener.
            DexterPermission.withListPermission(mRootView, getActivity(), dialog, getFragmentManager(),
                    new DexterPermissionInstance.PermissionListListenerInstance() {
                        @Override
                        public void onPermissionGranted() {
                            locationHelper.getLastLocation(new OnSuccessListener<Location>() {
                                @Override
                                public void onSuccess(Location location) {
                                    callApiDistance(location);
                                }
                            });
                        }
                    }, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Check the location permission again whenever the dialog resumes.
        if (locationHelper != null && !locationHelper.isGranted(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Without permission the lookup never starts, so the loading dialog is closed here and
            // next is disabled.
            loadingDialog.dismiss();
            showTime(0);
        }
    }

    private void callApiDistance(Location location) {
        try {
            // The URL comes from a format string filled with the device latitude and longitude,
            // then the client latitude and longitude, then a key from resources.
            String url = getString(R.string.google_distace_api_coordinate_to_coordinate,
                    location.getLatitude(), location.getLongitude(), mData.getClientLatitude(),
                    mData.getClientLongitude(), getString(R.string.distance_api));

            GsonRequest gsonRequest = new GsonRequest<>(Request.Method.GET,
                    url,
                    DistanceResponse.class,
                    null,
                    null,
                    new Response.Listener<DistanceResponse>() {
                        @Override
                        public void onResponse(DistanceResponse response) {
                            try {
                                // Only an "OK" status is read. The duration of the first element
                                // in the first row is taken, and showTime treats that value as
                                // seconds.
                                if (response.getStatus().equals("OK")) {
                                    int time = response.getRows().get(0).getElements().get(0).getDuration().getValue();
                                    showTime(time);
                                } else {
                                    showTime(0);
                                }
                            } catch (Exception e) {
                                showTime(0);
                            }
                            // Dismissed after either outcome of the response so the spinner never
                            // outlives the reply.
                            loadingDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showTime(0);
                    loadingDialog.dismiss();
                }
            });
            VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
        } catch (Exception e) {
            e.printStackTrace();
            showTime(0);
            loadingDialog.dismiss();
        }
    }

    /**
     * Posts the ETA to the endpoint that HttpSharedPreference resolves for sending a shift ETA.
     * The loading dialog is closed on every reply.
     */
    private void sendETAAPI(int duration) {
        loadingDialog.show();
        GsonRequest gsonRequestVolley = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getContext(), HttpSharedPreference.BaseAPIKind.SHIFT_SEND_ETA),
                ResponseContainer.class, null, prepareSendETARequest(duration),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            // An error reply makes next clickable so the user can retry. Success
                            // leaves it unclickable and reports to the callback.
                            if (response.hasError()) {
                                btnNext.setClickable(true);
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(ConfirmLocationDialog.this.getActivity(), response);
                            } else {
                                if (mCallback != null) {
                                    // The callback gets the stored seconds, while the posted
                                    // duration is in minutes.
                                    mCallback.onClickDone(mTimeArriveInSecond);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                btnNext.setClickable(true);
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(ConfirmLocationDialog.this.getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getContext()).addToRequestQueue(gsonRequestVolley, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    private SendETARequest prepareSendETARequest(int duration) {
        SendETARequest sendETARequest = new SendETARequest();
        // The user id and duration are both sent as strings; the user id comes from LoginHelper.
        sendETARequest.setUserID(LoginHelper.getInstance().userId() + "");
        sendETARequest.setShiftID(mData.getShiftID());
        sendETARequest.setDuration(duration + "");
        return sendETARequest;
    }

    /**
     * Receives the arrival time in seconds after the server accepts the ETA. If no callback is
     * set, an accepted ETA is not reported anywhere.
     */
    public interface CallBack {
        void onClickDone(int timeArrive);
    }

    public void setCallBack(CallBack callBack) {
        mCallback = callBack;
    }
}
