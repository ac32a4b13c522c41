/*
 * Collects optional instructions for a quick request, then either submits the request or hands off
 * to the payment details screen. newInstance packs the booking choices into the fragment
 * arguments. Tapping Save or Skip writes the instruction text, and on Skip a flag, into those same
 * arguments. It then posts a payment-registration check for the logged-in user. If the server's
 * isRegisterPayment flag is true, AddPaymentDetailFragment is started with that shared bundle;
 * otherwise the quick request is posted from here. A successful add shows a confirmation dialog
 * whose click opens the request detail screen and finishes the activity.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestAddRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CheckRegisterPaymentResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestAddResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.view.ArimoRegularActionEditText;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * mIsSkip and mInstructions are captured on the button tap and read later by
 * prepareQuickRequestAddRequest, after a network round trip. They must therefore be set before
 * getAPICheckRegisterPayment is called.
 */
public class AddInstructionFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, FenlanoView.CustomIconBack, View.OnClickListener {

    private ArimoRegularButton btnSave;
    private ArimoRegularButton btnSkip;
    private ArimoRegularActionEditText edtInstruction;
    /**
     * Built from the arguments bundle in initView. getTitleActionBar and the request builder read
     * through it, so they rely on initLayout having run first.
     */
    private DataForm dataForm;
    public static final String KEY_NAME = "key_name";
    /**
     * Opened when the payment check starts and left open through the add call on the direct path.
     * Each response or error branch dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until a quick request add succeeds. It is held in a field so the add call's error
     * listener can dismiss it.
     */
    private BookingConfirmationDialog mDialog;

    /**
     * Set only by the Skip button. When true, the typed instruction is not put into the add
     * request.
     */
    private boolean mIsSkip = false;
    private String mInstructions = "";

    /**
     * Parameter names do not match the keys they are stored under: title goes to "key_last_name",
     * workerUserId to "key_duration", serviceId to "key_time", updateTile to "key_start_date",
     * idType to "key_title" and so on, in the order of ConfirmWorkerFragment.newInstance. Callers
     * must pass values by position, because the keys are what both fragments read back.
     */
    public static AddInstructionFragment newInstance(String title, String lastName, String avatar, String duration, String time, String startDate, int preferredPosition, int frequencyPosition, String workerUserId, String serviceId, String updateTile, String idType, String nameType) {
        // Example: passing "Cleaning" as the first argument stores it under key_last_name, and
        // initView later formats it into the edit text hint.
        Bundle args = new Bundle();
        args.putString("key_last_name", title);
        args.putString("key_avatar", lastName);
        args.putString("key_frequency", avatar);
        args.putString("key_starting", duration);
        args.putString("key_worker_user_id", time);
        args.putString("key_service_id", startDate);
        args.putInt("key_preferred_position", preferredPosition);
        args.putInt("key_frequency_position", frequencyPosition);
        args.putString("key_duration", workerUserId);
        args.putString("key_time", serviceId);
        args.putString("key_start_date", updateTile);
        args.putString("key_title", idType);
        // A null or empty nameType leaves key_request_id absent rather than storing an empty
        // value.
        if (!TextUtils.isEmpty(nameType)) {
            args.putString("key_request_id", nameType);
        }
        AddInstructionFragment fragment = new AddInstructionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {
        btnSave = (ArimoRegularButton) rootView.findViewById(R.id.btnSave);
        btnSkip = (ArimoRegularButton) rootView.findViewById(R.id.btnSkip);

        btnSave.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        edtInstruction = (ArimoRegularActionEditText) rootView.findViewById(R.id.edtInstruction);

        dataForm = new DataForm(this.getArguments());

        // The hint is customised only when key_last_name holds non-empty text; otherwise the
        // layout's own hint stays.
        if (dataForm.containsKey("key_last_name")
                && !TextUtils.isEmpty(dataForm.getString("key_last_name"))) {
            String hint = String.format(getString(R.string.add_instruction_edt_hint_content), this.dataForm.getString("key_last_name"));
            edtInstruction.setHint(hint);
        }

        // Focus and the soft keyboard are requested 200 ms later through a main-thread Handler
        // rather than inside initLayout. onDestroyView hides the keyboard again.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                edtInstruction.requestFocus();
                UiUtils.showSoftKeyboard(getActivity(), edtInstruction);
            }
        }, 200);


        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
    }

    @Override
    public void onCommonDialogClick(String jobTitle, String clickType) {
    }

    @Override
    public int getColorIconBack() {
        return R.color.icon_back_gray;
    }

    @Override
    public int getImageIconBack() {
        return R.drawable.icon_back;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        UiUtils.hideSoftKeyboard(getActivity());
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_instruction;
    }

    @Override
    public String getTitleActionBar() {
        // Returns the value stored under key_title, which is the idType argument of newInstance,
        // or null when that key is absent.
        return dataForm.getString("key_title", null);
    }

    @Override
    public void onClick(View v) {
        // This is the same bundle that AddPaymentDetailFragment receives through getArguments(),
        // so anything put here travels to that screen.
        Bundle bundle = getArguments();
        switch (v.getId()) {
            // Skip falls through into the Save case, so both paths continue below the switch, with
            // Skip first marking the bundle and mIsSkip. Any other view id returns without doing
            // anything.
            case R.id.btnSkip:
                bundle.putBoolean("key_skip_instructions", true);
                mIsSkip = true;
            case R.id.btnSave:
                break;
            default:
                return;
        }
        // The text is captured even on Skip; only mIsSkip decides later whether this screen sends
        // it. key_instructions is what AddPaymentDetailFragment reads for its own add request.
        bundle.putString("key_instructions", edtInstruction.getText().toString());
        mInstructions = edtInstruction.getText().toString();
        getArguments().putString("key_instructions", edtInstruction.getText().toString());
        // The check is asynchronous, so the keyboard is hidden right after the request is queued,
        // before any response arrives.
        getAPICheckRegisterPayment();
        UiUtils.hideSoftKeyboard(getActivity());
    }

    //CHECK REGISTER PAYMENT FOR USER
    protected void getAPICheckRegisterPayment() {
        // Asks the server whether the current user has to go through payment details. The dialog
        // shown here is dismissed on error and on the payment-screen branch. On the direct path it
        // stays open so it also covers callApiQuickRequestAdd.
        loadingDialog.show();

        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.USER_CHECK_REGISTER_PAYMENT),
                ResponseContainer.class,
                null,
                prepareCheckRegisterPaymentRequest(), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                try {
                    // An API-level error code is passed to the shared error helper and ends the
                    // flow here.
                    if (response.hasError()) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        return;
                    } else {
                        CheckRegisterPaymentResponse responseData = response.getResponse(CheckRegisterPaymentResponse.class);
                        // True routes to the payment details screen carrying the shared arguments;
                        // false submits the quick request straight away.
                        if (responseData.isRegisterPayment()) {
                            loadingDialog.dismiss();
                            AddPaymentDetailFragment paymentDetailFragment = AddPaymentDetailFragment.newInstance(getArguments());
                            AbsSubActivity activity = (AbsSubActivity) getActivity();
                            activity.startFragment(paymentDetailFragment, null, false, true);
                        } else {
                            callApiQuickRequestAdd();
                        }

                    }
                } catch (final Exception objerror) {
                    objerror.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });


        // The request is queued under a string tag; the listeners above run later, after this
        // method has returned.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_REGISTER_PAYMENT");

    }

    private CheckRegisterPaymentRequest prepareCheckRegisterPaymentRequest() {
        CheckRegisterPaymentRequest requestData = new CheckRegisterPaymentRequest();
        LoginHelper.getInstance();
        // The user id is turned into text by string concatenation. It is the only field set for
        // the check, and the return value of getInstance() is not used.
        requestData.setUserID(LoginHelper.userId() + "");
        return requestData;
    }


    //API QUICK REQUEST ADD
    public void callApiQuickRequestAdd() {
        // Posts the quick request built from the stored booking values. It does not open the
        // loading dialog itself; it relies on the one opened by getAPICheckRegisterPayment and
        // dismisses it first in the response.
        GsonRequest<ResponseContainer> reqLogin = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ADD),
                ResponseContainer.class,
                null,
                prepareQuickRequestAddRequest(),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // The response is held in a final local so the dialog's click
                                // listener can read the new request id after the user taps.
                                final QuickRequestAddResponse obj = response.getResponse(QuickRequestAddResponse.class);
                                //show dialog here
                                String jobName = dataForm.getString("key_last_name", null);
                                // Title and subtitle are passed as empty strings; only the third
                                // argument carries text.
                                mDialog = BookingConfirmationDialog.newInstance(
                                        "",
                                        "",
                                        getString(R.string.booking_confirm_dialog_txt_content_3));
                                mDialog.show(getActivity().getFragmentManager(), "BookingConfirmationDialog");
                                // The listener is attached after show(). A click opens the detail
                                // screen for the new request id and finishes the hosting activity,
                                // ending the quick-request flow.
                                mDialog.setListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Navigator.openQuickRequestDetailActivity(getContext(), obj.getRequestID(), true);
                                        getActivity().finish();
                                    }
                                });
                            }
                        } catch (final Exception objException) {
                            objException.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                // mDialog is non-null only if an earlier add from this fragment succeeded.
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(reqLogin, "TAG_NAME_CALL_API_QUICK_REQUEST_ADD");
    }

    private QuickRequestAddRequest prepareQuickRequestAddRequest() {
        QuickRequestAddRequest requestData = new QuickRequestAddRequest();
        LoginHelper.getInstance();
        requestData.setUserID(LoginHelper.userId() + "");
        // Each field reads the key newInstance wrote, so its value is whatever argument was passed
        // in that position.
        requestData.setServiceID(dataForm.getString("key_service_id", null));
        // Positions are sent as decimal text, with 0 when the key is missing. For example, a
        // stored preferred position of 2 becomes "2".
        requestData.setPreferredTime(String.valueOf(dataForm.getInt("key_preferred_position", 0)));
        requestData.setFrequency(String.valueOf(dataForm.getInt("key_frequency_position", 0)));
        requestData.setStartDate(dataForm.getString("key_start_date", null));
        requestData.setDuration(dataForm.getString("key_duration", null));
        // On Skip the instruction field is left unset, although the typed text was still captured
        // in mInstructions.
        if (!mIsSkip) {
            requestData.setInstruction(mInstructions);
        }
        return requestData;
    }

}
