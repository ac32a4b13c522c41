/*
 * One POST with the logged-in user's id decides the path: a server error stops the flow, a reply
 * asking for a card hands over to getAPIUserGetTokenClient, and any other reply goes straight to
 * moveView. The three outcome methods are redeclared abstract, so every subclass must implement
 * them and cannot reach BaseLaunchActivity's broadcasting versions through super. Nothing is
 * broadcast for these screens unless a subclass sends it itself.
 */
package com.fenlano.android.hayyloapp.activity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CheckRegisterPaymentResponse;
import com.fenlano.android.hayyloapp.util.LoginHelper;

/**
 * Sub screen (toolbar, fragment container) that can make sure the user has a card on file: it
 * checks the registration and, when a card is missing, runs the card registration inherited from
 * BaseLaunchActivity. Subclasses show the outcome in moveView, dismissProgressBar and errorUiView.
 */
public abstract class BrainTreePaymentsActivity extends AbsSubActivity {

    /**
     * Asks the server whether the user still has to register a card. If so the card registration
     * starts; otherwise the flow goes straight on to moveView.
     */
    public void getAPICheckRegisterPayment() {
        CheckRegisterPaymentRequest body = new CheckRegisterPaymentRequest();
        // Appending "" gives the id as text, e.g. 42 becomes "42".
        body.setUserID(LoginHelper.userId() + "");
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.USER_CHECK_REGISTER_PAYMENT),
                ResponseContainer.class, null, body,
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        // The try also wraps the branch calls, so an exception thrown while
                        // starting the registration or inside moveView ends in errorUiView.
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(BrainTreePaymentsActivity.this, response);
                                // A server error message is a stop, as in the token step, so the
                                // progress is hidden rather than the error shown.
                                dismissProgressBar();
                            } else if (response.getResponse(CheckRegisterPaymentResponse.class).isRegisterPayment()) {
                                // Taken when isRegisterPayment is true; getAPIUserGetTokenClient
                                // itself returns without effect if a registration is already
                                // running.
                                getAPIUserGetTokenClient();
                            } else {
                                moveView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorUiView();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(BrainTreePaymentsActivity.this, error);
                        // After the helper handles the Volley error, the flow ends as a failure;
                        // there is no retry here.
                        errorUiView();
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_USER_CHECK_REGISTER_PAYMENT");
    }

    /**
     * The card is on file: go on with what the payment was needed for.
     */
    @Override
    public abstract void moveView();

    /**
     * The flow stopped without an error; hide the progress.
     */
    @Override
    public abstract void dismissProgressBar();

    /**
     * The flow failed; show the error state.
     */
    @Override
    public abstract void errorUiView();
}
