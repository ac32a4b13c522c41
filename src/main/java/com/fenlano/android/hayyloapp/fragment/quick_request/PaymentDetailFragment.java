/*
 * Lets the user add a card through the Braintree Drop-in UI. When the layout is built, a client
 * token is fetched from the app's API and stored in clientToken. The token is used to query
 * Drop-in for the saved payment method, and to launch Drop-in when the add-card button is tapped.
 * A successful Drop-in reply carries a nonce, which is posted with the user id to the
 * register-payment endpoint, and then the payment method is queried again. Both API calls dismiss
 * the shared loadingDialog on response and on error.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.braintreepayments.api.dropin.utils.PaymentMethodType;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UserRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.UserGetClientTokenResponse;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.BaseListFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class PaymentDetailFragment extends BaseListFragment implements FenlanoView.HasMenu, FenlanoView.HasActionBarNormal, View.OnClickListener {

    private ArimoRegularButton btnAddCard;
    private LoadingDialog loadingDialog;
    /**
     * clientToken is set only by a successful token response. Until then it is null, and the
     * add-card button does nothing.
     */
    private String clientToken;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_payment_detail;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected FlexibleAdapter initAdapter() {
        // Assigns the inherited adapter field an adapter built with a null item list; nothing in
        // this fragment adds rows to it.
        adapter = new FlexibleAdapter<>(null);
        return adapter;
    }

    @Override
    protected int getRecyclerViewId() {
        return R.id.rvPaymentDetail;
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
    public String getTitleActionBar() {
        return getString(R.string.title_payment_detail);
    }

    private void initView(View view) {
        btnAddCard = view.findViewById(R.id.btnAddCard);
        btnAddCard.setOnClickListener(this);

        // The dialog must exist before the token request starts, because both response paths of
        // every request call dismiss on it.
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));

        // The token request starts as soon as the views are bound, and the add-card button stays
        // inert until it succeeds.
        getAPIUserGetTokenClient();
    }

    /**
     * Asks Drop-in for the result tied to the client token. It runs once after the token arrives
     * and again after each successful card registration.
     */
    private void getListInformationPayment(String clientToken) {
        DropInResult.fetchDropInResult(
                getActivity(), clientToken, new DropInResult.DropInResultListener() {
                    @Override
                    public void onError(Exception exception) {

                    }

                    @Override
                    public void onResult(DropInResult result) {
                        if (result.getPaymentMethodType() != null) {
                            result.getPaymentMethodType().getDrawable();
                            result.getPaymentMethodType().getLocalizedName();

                            PaymentMethodType type = result.getPaymentMethodType();
                            if (type != PaymentMethodType.ANDROID_PAY && type != PaymentMethodType.GOOGLE_PAYMENT) {
                                result.getPaymentMethodNonce();
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnAddCard) {
            // An empty or null token means the token request has not succeeded yet, so the tap is
            // ignored.
            if (!TextUtils.isEmpty(clientToken)) {
                onStartPayment(clientToken);
            }
        }
    }

    /**
     * Posts an empty object body to the token endpoint. On success, the token is stored and used
     * at once for the payment-method lookup. API error codes go to handleAPIResponseCodeError and
     * network failures go to handleCommonVolleyError. Exceptions while reading the response are
     * only printed.
     */
    protected void getAPIUserGetTokenClient() {
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.USER_GET_TOKEN_CLIENT),
                ResponseContainer.class,
                null,
                new Object(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // The dialog is dismissed before parsing, so it closes even if reading the
                        // response throws.
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                UserGetClientTokenResponse userGetClientTokenResponse = response.getResponse(UserGetClientTokenResponse.class);
                                clientToken = userGetClientTokenResponse.getClientToken();
                                getListInformationPayment(clientToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");
    }

    public void onStartPayment(String clientToken) {
        // Drop-in is set up with the client token alone. The request code 9111 is the value
        // onActivityResult checks to recognise this reply.
        DropInRequest dropInRequest = new DropInRequest()
                .clientToken(clientToken);
        startActivityForResult(dropInRequest.getIntent(getContext()), 9111);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a RESULT_OK reply to the Drop-in launch is handled; cancellations and other request
        // codes fall through. The result is read from the intent under Drop-in's extra key, and
        // any nonce it carries is sent to the server.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9111) {
                DropInResult dropInResult = intent.getParcelableExtra("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT");
                if (dropInResult.getPaymentMethodNonce() != null) {
                    getAPIUserRegisterPayment(dropInResult.getPaymentMethodNonce().getNonce());
                }
            }
        }
    }

    /**
     * Shows the loading dialog unless it is already visible, then posts the nonce with the user
     * id.
     */
    protected void getAPIUserRegisterPayment(String nonce) {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.USER_REGISTER_PAYMENT),
                ResponseContainer.class,
                null,
                prepareUserRegisterPaymentRequest(nonce),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        loadingDialog.dismiss();
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                // After a successful registration, the payment method is fetched
                                // again with the stored token so that the new card is picked up.
                                getListInformationPayment(clientToken);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(getActivity()).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");
    }

    /**
     * Builds the request body from the numeric user id, turned into a string, and the one-time
     * nonce that Drop-in returned.
     */
    private UserRegisterPaymentRequest prepareUserRegisterPaymentRequest(String nonce) {
        UserRegisterPaymentRequest userRegisterPaymentRequest = new UserRegisterPaymentRequest();
        userRegisterPaymentRequest.setUserID(LoginHelper.getInstance().userId() + "");
        userRegisterPaymentRequest.setNonceFromTheClient(nonce);
        return userRegisterPaymentRequest;
    }

    @Override
    public void onCommonDialogClick(String prefix, String selected) {

    }
}
