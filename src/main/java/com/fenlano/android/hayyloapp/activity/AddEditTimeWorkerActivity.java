/*
 * Runs a multi-step flow for a worker adding time to a request: AddTimeWorkerFragment comes first,
 * then the confirm-task, customer-update and care-insights fragments, each opened by one public
 * method here. The activity keeps the values gathered along the way in fields. callUpdateAPI posts
 * them, together with the request and shift ids from the intent, to the add-time endpoint and
 * finishes with RESULT_OK on success. startConfirmTask must run before callUpdateAPI, or the time
 * and travel values are sent as null.
 */
package com.fenlano.android.hayyloapp.activity;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddTimeWorkerRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorkerFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorker_CareInsightsFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorker_ConfirmTaskFragment;
import com.fenlano.android.hayyloapp.fragment.addEditTime.AddTimeWorker_CustomerUpdateFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * Supported steps: ConfirmTask >> CustomerUpdate >> CareInsights
 */

public class AddEditTimeWorkerActivity extends AbsSubActivity {

    /**
     * Request id from key_request_id, defaulting to an empty string when the extra is absent.
     */
    private String mRequestID;
    /**
     * Step values stored by startConfirmTask, startCareInsight and callUpdateAPI, and read only
     * when the request body is built.
     */
    private String mTimeSpend;
    private String mTravelDistance;
    private String mClientTravel;
    private String mProgressNote;
    private String mCustomerUpdate;

    private LoadingDialog loadingDialog;
    private DataForm dataForm;

    /**
     * A new intent replaces the current one and reruns initLayout, so the DataForm, request id and
     * loading dialog are rebuilt and the first fragment is started again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initLayout();
    }

    @Override
    public BaseActivity.ActivityAnimation setTransition() {
        return BaseActivity.ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        super.initLayout();
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));

        dataForm = new DataForm(getIntent());

        //init key Request ID
        mRequestID = dataForm.getString("key_request_id", "");

        // The flow opens with AddTimeWorkerFragment, which is given the full extras bundle.
        startFragment(AddTimeWorkerFragment.newInstance(dataForm.getBundle()), AddTimeWorkerFragment.class.getSimpleName(), false, false);
    }

    /**
     * Stores the first step's time, travel distance, contract allowance (later sent as client
     * travel) and progress note, then opens the confirm-task step with the shift id, or "" when it
     * is absent.
     */
    public void startConfirmTask(String timeSpend, String travelDistance, String contractAllowance, String progressNote) {
        mTimeSpend = timeSpend;
        mTravelDistance = travelDistance;
        mClientTravel = contractAllowance;
        mProgressNote = progressNote;

        startFragment(AddTimeWorker_ConfirmTaskFragment.newInstance(dataForm.getString("key_shift_id", "")), AddTimeWorker_ConfirmTaskFragment.class.getSimpleName(), true, false);
    }

    public void startCustomerUpdate() {
        startFragment(AddTimeWorker_CustomerUpdateFragment.newInstance(dataForm.getBundle()), AddTimeWorker_CustomerUpdateFragment.class.getSimpleName(), true, false);
    }

    /**
     * Keeps the customer update text before the care-insights step opens.
     */
    public void startCareInsight(String customerUpdate) {
        mCustomerUpdate = customerUpdate;

        startFragment(AddTimeWorker_CareInsightsFragment.newInstance(dataForm.getBundle()), AddTimeWorker_CareInsightsFragment.class.getSimpleName(), true, false);
    }

    /**
     * The care insights text is stored in mCustomerUpdate, replacing the value kept by
     * startCareInsight, so the request sends it as the customer update.
     */
    public void callUpdateAPI(String careInsights) {
        mCustomerUpdate = careInsights;

        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GsonRequest<ResponseContainer> gsonRequest =
                new GsonRequest<>(Request.Method.POST,
                        HttpSharedPreference.getAppFrontAPI(getBaseContext(), HttpSharedPreference.BaseAPIKind.ADD_TIME_WORKER),
                        ResponseContainer.class, null, prepareAddTimeWorkerRequest(mRequestID), new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {

                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(AddEditTimeWorkerActivity.this, response);
                            } else {
                                // On success the caller receives RESULT_OK and the activity
                                // closes; after an API error the handler runs and the activity
                                // stays open.
                                setResult(Activity.RESULT_OK);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(AddEditTimeWorkerActivity.this, error);
                    }
                });
        VolleyHelper.getInstance(getBaseContext()).addToRequestQueue(gsonRequest, "TAG_NAME_GET_REQUESTS_DETAIL");
    }

    /**
     * Builds the body from the stored step values; the shift id here comes only from key_shift_id,
     * with no default value.
     */
    private AddTimeWorkerRequest prepareAddTimeWorkerRequest(String id) {
        AddTimeWorkerRequest request = new AddTimeWorkerRequest();

        request.setRequestID("" + id);
        request.setUserID("" + LoginHelper.getInstance().userId());
        request.setShiftID(dataForm.getString("key_shift_id"));
        request.setTimeSpent(mTimeSpend);
        request.setTravelDistance(mTravelDistance);
        request.setClientTravel(mClientTravel);
        request.setProgressNotes(mProgressNote);
        request.setCustomerUpdate(mCustomerUpdate);

        return request;
    }

    @Override
    public void onCommonDialogClick(String tag, String buttonClicked) {

    }
}
