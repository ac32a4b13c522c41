/*
 * Lets the user add a payment method through the Braintree Drop-in UI, then submits the pending
 * quick request. The steps form a chain of callbacks. Tapping btnAddDetail fetches a client token,
 * and a non-empty token launches Drop-in under request code 9111. A successful result yields a
 * payment method nonce, which is posted with the user id to register payment. A successful
 * registration then posts the quick request. Every booking value comes from the argument bundle
 * given to newInstance.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.QuickRequestAddRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UserRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.QuickRequestAddResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.UserGetClientTokenResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Date;

/**
 * Besides the views, the only state the payment steps share between callbacks is the argument
 * bundle, read through dataForm, and the loading dialog.
 */
public class AddPaymentDetailFragment extends BaseFragment implements FenlanoView.HasMenu, FenlanoView.CustomIconBack, FenlanoView.HasActionBarNormal, View.OnClickListener {


    private ArimoRegularButton btnAddDetail;
    /**
     * Created from the arguments in initView. The request builder and the date fields read their
     * values through it.
     */
    private DataForm dataForm;
    private LoadingDialog loadingDialog;
    private String bookingConfirmDate;
    private String nameWorker;


    /**
     * The bundle becomes the arguments as given. It must already hold the keys that initView and
     * prepareQuickRequestAddRequest read, such as key_starting, key_service_id and key_start_date.
     */
    public static AddPaymentDetailFragment newInstance(Bundle bundle) {
        AddPaymentDetailFragment addConfirmationFragment = new AddPaymentDetailFragment();
        addConfirmationFragment.setArguments(bundle);
        return addConfirmationFragment;
    }


    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public void onCommonDialogClick(String jobTitle, String clickType) {

    }


    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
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
    protected int setLayoutResourceId() {
        return R.layout.fragment_add_payment_detail;
    }


    @Override
    public void onClick(View v) {
        // Only btnAddDetail starts the payment chain; other ids are ignored.
        switch (v.getId()) {
            case R.id.btnAddDetail:
                getAPIUserGetTokenClient();
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitleActionBar() {
        return "Payment Details";
    }

    //API GET BRAIN TREE TOKEN
    protected void getAPIUserGetTokenClient() {
        // Requests a Drop-in client token. The body is an empty Object, and no loading dialog is
        // shown for this step.
        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.USER_GET_TOKEN_CLIENT),
                ResponseContainer.class,
                null,
                new Object(),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                                return;
                            } else {
                                UserGetClientTokenResponse obj = response.getResponse(UserGetClientTokenResponse.class);
                                String clientToken = obj.getClientToken();
                                // A null or empty token stops the chain with no message; Drop-in
                                // is launched only with a non-empty token.
                                if (!TextUtils.isEmpty(clientToken)) {
                                    onStartPayment(clientToken);
                                }
                            }
                        } catch (final Exception objerror) {
                            objerror.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });


        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");

    }

    public void onStartPayment(String token) {
        // The token initialises the Drop-in screen. Its outcome returns to onActivityResult under
        // request code 9111.
        DropInRequest dropInRequest = new DropInRequest().clientToken(token);
        startActivityForResult(dropInRequest.getIntent(getContext()), 9111);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result must be OK and the code must be 9111. A cancelled result or any other request
        // code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 9111) {
            // Send the payment method nonce to the server.
            final DropInResult resultDd = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
            // A result without a nonce ends the chain. Otherwise the nonce string is the only
            // payment data passed on to the server.
            if(resultDd.getPaymentMethodNonce() != null) {
                String nonceString = resultDd.getPaymentMethodNonce().getNonce();
                getAPIUserRegisterPayment(nonceString);
            }
        }

    }

    //USER POST BRAIN TREE TOKEN
    protected void getAPIUserRegisterPayment(final String nonceFromTheClient) {
        // This dialog is dismissed as soon as the registration call answers, so the add request
        // that follows runs without it visible.
        loadingDialog.show();

        GsonRequest<ResponseContainer> request = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.USER_REGISTER_PAYMENT),
                ResponseContainer.class,
                null,
                prepareUserRegisterPaymentRequest(nonceFromTheClient), new Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialog.dismiss();
                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                        return;
                    } else {

                        // Payment registration succeeded, so the pending quick request is
                        // submitted next.
                        callApiQuickRequestAdd();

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


        // Queued under the same tag string as the client token request.
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");

    }

    /**
     * Sends the user id as text and the Drop-in nonce unchanged.
     */
    private UserRegisterPaymentRequest prepareUserRegisterPaymentRequest(final String nonceFromTheClient) {
        UserRegisterPaymentRequest requestData = new UserRegisterPaymentRequest();
        LoginHelper.getInstance();
        requestData.setUserID(LoginHelper.userId() + "");
        requestData.setNonceFromTheClient(nonceFromTheClient);
        return requestData;
    }


    //USER REQUEST ADD
    public void callApiQuickRequestAdd() {
        // Builds the same submission as the instruction screen does, except that the instruction
        // is read from the arguments instead of from a field.
        GsonRequest<ResponseContainer> reqLogin = new GsonRequest<ResponseContainer>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_ADD),
                ResponseContainer.class,
                null,
                prepareQuickRequestAddRequest(),
                new Response.Listener<ResponseContainer>() {

                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                final QuickRequestAddResponse obj = response.getResponse(QuickRequestAddResponse.class);
                                //show dialog here
                                String jobName = dataForm.getString("key_last_name", null);
                                // The dialog is a local here. Title and subtitle are empty
                                // strings; only the third argument carries text.
                                BookingConfirmationDialog mDialog = BookingConfirmationDialog.newInstance(
                                        "",
                                        "",
                                        getString(R.string.booking_confirm_dialog_txt_content_3));
                                mDialog.show(getActivity().getFragmentManager(), "BookingConfirmationDialog");
                                // A click opens the detail screen for the returned request id and
                                // finishes the hosting activity.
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
                HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(reqLogin, "TAG_NAME_CALL_API_QUICK_REQUEST_ADD");
    }

    private QuickRequestAddRequest prepareQuickRequestAddRequest() {
        QuickRequestAddRequest requestData = new QuickRequestAddRequest();
        LoginHelper.getInstance();
        requestData.setUserID(LoginHelper.userId() + "");
        requestData.setServiceID(dataForm.getString("key_service_id", null));
        requestData.setPreferredTime(String.valueOf(dataForm.getInt("key_preferred_position", 0)));
        requestData.setFrequency(String.valueOf(dataForm.getInt("key_frequency_position", 0)));
        requestData.setStartDate(dataForm.getString("key_start_date", null));
        requestData.setDuration(dataForm.getString("key_duration", null));
        // Sends whatever is stored under key_instructions, or null when that key is absent.
        // key_skip_instructions is not consulted here.
        requestData.setInstruction(dataForm.getString("key_instructions", null));
        return requestData;
    }

    //INIT
    private void initView(View rootView) {
        btnAddDetail = (ArimoRegularButton) rootView.findViewById(R.id.btnAddDetail);
        btnAddDetail.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(this.getArguments());

        // DateUtils parses this value with the pattern "E d MMM", for example "Mon 3 Jun". It then
        // formats the date with "h:mm a 'on' E d'%s'", where 'on' and %s are quoted literal text,
        // leaving a %s placeholder after the day number.
        bookingConfirmDate = dataForm.getString("key_starting", null);

        Date date = DateUtils.dateFromStringSuffix(bookingConfirmDate, "E d MMM");

        bookingConfirmDate = DateUtils.dateToStringSuffix(date, "h:mm a 'on' E d'%s'");

        // Takes the value stored under key_last_name. When arriving from AddInstructionFragment,
        // this is the first string argument of its newInstance.
        nameWorker = dataForm.getString("key_last_name", null);
    }
}
