/*
 * Settles a failed payment in one of two ways: retrying it through the quick-request retry
 * endpoint, or entering new details in the Braintree Drop-in screen. Retry shows
 * PaymentRetryLoadingDialog and posts the user ID. On success an ApproveConfirmDialog shows the
 * coming Saturday, and its button closes this dialog, finishes the host activity and reopens the
 * main activity on "menu_services". Update fetches a client token, onStartPayment opens Drop-in
 * with it, onActivityResult takes the nonce from the result, and getAPIUserRegisterPayment posts
 * that nonce with the user ID. Both update calls share one loading dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.RetryPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.UserRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.UserGetClientTokenResponse;
import com.fenlano.android.hayyloapp.util.DateUtils;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.Calendar;

public class PaymentRetryDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    private ArimoRegularButton btnRetryPayment;
    private ArimoRegularButton btnUpdateDetails;
    private TextView txtTitleActionBar;
    /**
     * A new instance is created on every retry tap, and both retry callbacks dismiss whichever
     * instance this field holds when the response arrives.
     */
    private PaymentRetryLoadingDialog loadingDialog;
    /**
     * Stays null until initView assigns it, so the token and registration calls depend on the
     * layout having been initialised first.
     */
    private LoadingDialog loadingDialogTMP;
    private ImageView ivBack;

    public PaymentRetryDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set in onCreate, before the dialog window is built, for the
        // frameless panel theme to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
        this.showViewPayment = false;
    }

    @Override
    public void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                this.dismiss();
                break;
            case R.id.btnRetryPayment:
                this.loadingDialog = new PaymentRetryLoadingDialog();
                // The loading dialog goes on the host activity's fragment manager, so the fragment
                // must still be attached when the button is tapped.
                this.loadingDialog.show(getActivity().getSupportFragmentManager(), "PaymentRetryLoadingDialog");
                // The loading dialog is shown before the request is queued because both the
                // success and the error listener dismiss it.
                this.callQuickRequestRetryPayment();

                break;
            case R.id.btnUpdateDetails:
                this.getAPIUserGetTokenClient();
                break;
        }
    }

    public void callQuickRequestRetryPayment() {
        String quickRequestRetryPayment = HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.QUICK_REQUEST_RETRY_PAYMENT);

        GsonRequest request = new GsonRequest<ResponseContainer>(Request.Method.POST
                , quickRequestRetryPayment
                , ResponseContainer.class
                , null
                , this.prepareRetryPaymentRequest()
                , new com.android.volley.Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                // Dismissed before the try block so the spinner closes even if handling the
                // response throws.
                loadingDialog.dismiss();

                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance()
                                .handleAPIResponseCodeError(getActivity(), response);
                    } else {

                        // Moves forward to the coming Saturday, or stays on today if it is
                        // Saturday, whatever the locale's first day of the week.
                        final Calendar saturday = Calendar.getInstance();
                        // For example, on a Wednesday DAY_OF_WEEK is 4, so (7 - 4 + 7) % 7 = 3
                        // days are added. On a Sunday it is 1, giving 6, and on a Saturday it is
                        // 7, giving 0.
                        saturday.add(Calendar.DAY_OF_MONTH,
                                (Calendar.SATURDAY - saturday.get(Calendar.DAY_OF_WEEK) + 7) % 7);
                        // E, d and MMM print the weekday, the day of month and the month, and %s
                        // is quoted so it is not read as a pattern letter.
                        String strDateView = DateUtils.dateToStringSuffix(saturday.getTime(),"E d'%s' MMM");
                        ApproveConfirmDialog dialog = ApproveConfirmDialog.newInstance(strDateView,true);
                        dialog.show(getActivity().getSupportFragmentManager(), "dialog");
                        dialog.setListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PaymentRetryDialog.this.dismiss();
                                getActivity().finish();
                                Navigator.openMainActivityAgain(getContext(), "menu_services");
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception while reading the response or showing the confirmation is only
                    // printed, and the loading dialog is already closed by then.
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_NAME_CALL_QUICK_REQUEST_RETRY_PAYEMNT");
    }

    private RetryPaymentRequest prepareRetryPaymentRequest() {
        RetryPaymentRequest request = new RetryPaymentRequest();
        // The user ID is sent as a String, made by concatenation.
        request.setUserID(LoginHelper.getInstance().userId()+"");
        return request;
    }

    protected void getAPIUserGetTokenClient() {
        // Shown before the token request is queued, and both listeners below dismiss it.
        this.loadingDialogTMP.show();
        String userGetTokenClientUrl = HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.USER_GET_TOKEN_CLIENT);
        GsonRequest request = new GsonRequest<ResponseContainer>(Request.Method.POST
                , userGetTokenClientUrl
                , ResponseContainer.class
                , null
                , new Object()
                , new com.android.volley.Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialogTMP.dismiss();

                try {
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance()
                                .handleAPIResponseCodeError(getActivity(), response);
                    } else {
                        UserGetClientTokenResponse tokenResponse = response.getResponse(UserGetClientTokenResponse.class);
                        String clientToken = tokenResponse.getClientToken();
                        // A null or empty token skips the Drop-in screen without any message,
                        // since the loading dialog has already been dismissed.
                        if (!TextUtils.isEmpty(clientToken)) {
                            onStartPayment(clientToken);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogTMP.dismiss();
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");
    }

    /**
     * The client token authorises the Drop-in screen, and its outcome comes back through
     * onActivityResult under the same request code.
     */
    public void onStartPayment(String authorization) {
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(authorization);
        // 9111 is the request code for the Drop-in payment screen
        startActivityForResult(dropInRequest.getIntent(getContext()), 9111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful Drop-in result is handled. A cancelled screen or another request code
        // leaves everything unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 9111) {
            // send the payment method nonce to the server
            DropInResult result = data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
            // Without a nonce, no registration call is made.
            if (result.getPaymentMethodNonce() != null) {

                getAPIUserRegisterPayment(result.getPaymentMethodNonce().getNonce());
            }
        }
    }

    protected void getAPIUserRegisterPayment(final String nonce) {
        // The dialog was dismissed when the token arrived, so it is normally shown again here. The
        // check avoids a second show if it is already up.
        if (!loadingDialogTMP.isShowing())
            loadingDialogTMP.show();
        String detailAPI = HttpSharedPreference.getAppFrontAPI(getActivity(),
                HttpSharedPreference.BaseAPIKind.USER_REGISTER_PAYMENT);
        GsonRequest request = new GsonRequest<ResponseContainer>(Request.Method.POST
                , detailAPI
                , ResponseContainer.class
                , null
                , prepareUserRegisterPaymentRequest(nonce)
                , new com.android.volley.Response.Listener<ResponseContainer>() {
            @Override
            public void onResponse(ResponseContainer response) {
                loadingDialogTMP.dismiss();
                try {
                    // A successful registration needs no further step here: only API errors are
                    // reported, and this dialog stays open.
                    if (response.hasError()) {
                        HandleErrorResponseHelper.getInstance()
                                .handleAPIResponseCodeError(getActivity(), response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialogTMP.dismiss();
                HandleErrorResponseHelper.getInstance()
                        .handleCommonVolleyError(getActivity(), error);
            }
        });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");
    }

    private UserRegisterPaymentRequest prepareUserRegisterPaymentRequest(final String nonce) {
        UserRegisterPaymentRequest request = new UserRegisterPaymentRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setNonceFromTheClient(nonce);
        return request;
    }

    /**
     * Every view looked up here is used without a null check, so the layout must contain all four
     * ids.
     */
    private void initView(View rootView) {
        this.btnUpdateDetails = (ArimoRegularButton) rootView.findViewById(R.id.btnUpdateDetails);
        this.btnUpdateDetails.setOnClickListener(this);
        this.btnRetryPayment = (ArimoRegularButton) rootView.findViewById(R.id.btnRetryPayment);
        this.btnRetryPayment.setOnClickListener(this);
        this.txtTitleActionBar = (TextView) rootView.findViewById(R.id.txtTitleActionBar);
        // The action bar title is cleared to empty text.
        this.txtTitleActionBar.setText("");

        // A fresh loading dialog is made whenever the view is initialised, replacing any earlier
        // one.
        this.loadingDialogTMP = DialogFactory.createLoadingDialog(getActivity(),
                getString(R.string.progress_bar_txt_content));

        this.ivBack = (ImageView) rootView.findViewById(R.id.ivBack);
        this.ivBack.setOnClickListener(this);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_payment_retry;
    }
}
