/*
 * After a worker declines, this screen repeats the worker search for the same booking and hands
 * the result to SelectWorkerFragment. initView copies frequency, start date, duration and service
 * id from the arguments into fields, and sets preferredTime to "1". The button posts a list-worker
 * request built from those fields. A successful reply opens the selection screen with the returned
 * workers plus the same values, the title and the request id. The loader is shown before the post
 * and dismissed in both callbacks.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestListWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestListWorkerResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;

/**
 * Shown after a worker has declined. It fetches a fresh worker list for the same booking details
 * and opens the selection screen. Back press is handled through FenlanoView.NoBackPress.
 */
public class DeclineWorkerFragment extends BaseFragment implements FenlanoView.NoBackPress, View.OnClickListener {
    /**
     * The declined worker's name; if the key is missing the label is filled with an empty string.
     */
    public static final String KEY_LAST_NAME = "key_last_name";
    private ArimoRegularTextView txtDeclinedWorker;
    private ArimoRegularButton btnSelectNewWorker;
    private LoadingDialog loadingDialog;
    private DataForm dataForm;
    /**
     * Filled once in initView and read by both the request builder and the success callback, so
     * initView must have run before the button is clicked.
     */
    private String frequency, preferredTime, startDate, duration, serviceId;

    /**
     * Unlike ConfirmWorkerFragment, requestId is stored even when null or empty, and it is passed
     * on to the selection screen as is.
     */
    public static DeclineWorkerFragment newInstance(String lastName, String frequency, String startDate, String duration, String serviceId,
                                                    String title, String requestId) {
        DeclineWorkerFragment declineWorkerFragment = new DeclineWorkerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_LAST_NAME, lastName);
        bundle.putString("key_frequency", frequency);
        bundle.putString("key_start_date", startDate);
        bundle.putString("key_duration", duration);
        bundle.putString("key_service_id", serviceId);
        bundle.putString("key_title", title);
        bundle.putString("key_request_id", requestId);
        declineWorkerFragment.setArguments(bundle);
        return declineWorkerFragment;
    }

    /**
     * The bundle must use the same keys as the other factory, and key_frequency must hold a
     * number, because it is parsed as an int on success.
     */
    public static DeclineWorkerFragment newInstance(Bundle bundle) {
        DeclineWorkerFragment declineWorkerFragment = new DeclineWorkerFragment();
        declineWorkerFragment.setArguments(bundle);
        return declineWorkerFragment;
    }

    @Override
    protected void initLayout(View v) {
        initView(v);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnSelectNewWorker) {
            callApiQuickRequestListWorker();
        }
    }

    /**
     * Shows the loader first; both the success and the error callback dismiss it.
     */
    public void callApiQuickRequestListWorker() {
        loadingDialog.show();
        GsonRequest request = new GsonRequest<>(Request.Method.POST, HttpSharedPreference.getAppFrontAPI(
                getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_LIST_WORKER),
                ResponseContainer.class, null, prepareQuickRequestListWorkerRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    // An error code in the reply goes to the shared helper, and no navigation
                    // happens.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        QuickRequestListWorkerResponse quickRequestListWorkerResponse = response.getResponse(QuickRequestListWorkerResponse.class);
                        // Frequency is used twice: as a 1-based index into Constants.frequencyList
                        // for the display text, and as the raw int. For example, "2" gives
                        // frequencyList[1] and 2. A non-numeric or out-of-range value throws, the
                        // exception is only printed, and the user stays here.
                        SelectWorkerFragment selectWorkerFragment = SelectWorkerFragment.newInstance((ArrayList) quickRequestListWorkerResponse.getWorkerData(),
                                Constants.frequencyList[Integer.parseInt(frequency) - 1],
                                startDate,
                                serviceId,
                                Integer.parseInt(preferredTime),
                                Integer.parseInt(frequency),
                                duration,
                                dataForm.getString("key_title", null),
                                dataForm.getString("key_request_id", null));
                        ((AbsSubActivity) getActivity()).startFragment(selectWorkerFragment, null, true, true);
                    }
                } catch (Exception ignored) {
                    ignored.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), volleyError);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_API_QUICK_REQUEST_LIST_WORKER");
    }

    /**
     * Sends the stored fields as strings unchanged; serviceId, startDate and duration go out as
     * null if their keys were missing.
     */
    private QuickRequestListWorkerRequest prepareQuickRequestListWorkerRequest() {
        QuickRequestListWorkerRequest quickRequestListWorkerRequest = new QuickRequestListWorkerRequest();
        quickRequestListWorkerRequest.setUserID(LoginHelper.getInstance().userId() + "");
        quickRequestListWorkerRequest.setServiceID(serviceId);
        quickRequestListWorkerRequest.setStartDate(startDate);
        quickRequestListWorkerRequest.setDuration(duration);
        // Always "1", set in initView and never read from the arguments.
        quickRequestListWorkerRequest.setPreferredTime(preferredTime);
        quickRequestListWorkerRequest.setFrequency(frequency);
        return quickRequestListWorkerRequest;
    }

    private void initView(View v) {
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        btnSelectNewWorker = (ArimoRegularButton) v.findViewById(R.id.btnSelectNewWorker);
        btnSelectNewWorker.setOnClickListener(this);
        txtDeclinedWorker = (ArimoRegularTextView) v.findViewById(R.id.txtDeclinedWorker);
        dataForm = new DataForm(getArguments());
        // The string resource is a format string that takes the declined worker's name.
        txtDeclinedWorker.setText(String.format(getString(R.string.decline_worker_txt_content_2), dataForm.getString(KEY_LAST_NAME, "")));
        frequency = dataForm.getString("key_frequency", null);
        // Fixed value rather than an argument, so every new search and the selection screen use
        // preferred time 1.
        preferredTime = "1";
        startDate = dataForm.getString("key_start_date", null);
        duration = dataForm.getString("key_duration", null);
        serviceId = dataForm.getString("key_service_id", null);

    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_decline_worker;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    /**
     * No common dialog actions are handled on this screen.
     */
    @Override
    public void onCommonDialogClick(String action, String data) {

    }
}
