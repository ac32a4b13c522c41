/*
 * Every screen of the app runs through these lifecycle overrides. onStart and onStop keep a count
 * of started screens shared by all of them, and that count drives isAppWentToBg. onResume
 * refreshes the banner from the saved payment flag and listens for the ringing broadcast until
 * onPause. The card registration is a chain of two POST requests around Drop-in: the token reply
 * opens Drop-in, onActivityResult takes its nonce, and the register request ends the chain.
 * isRegisteringPayment is the only state the steps share, and every path that finishes reports
 * through one of the three outcome methods.
 */
package com.fenlano.android.hayyloapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.dropin.DropInResult;
import com.fenlano.android.hayyloapp.activity.VideoCallActivity;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UserRegisterPaymentRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.UserGetClientTokenResponse;
import com.fenlano.android.hayyloapp.dialog.CommonDialogFragment;
import com.fenlano.android.hayyloapp.dialog.PaymentRetryDialog;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;

/**
 * Root of every screen: records when the app went to the background, keeps the failed-payment
 * banner above the screen's layout (a tap opens PaymentRetryDialog), opens the ringing screen for a
 * video call pushed while the app is in front, and runs the card
 * registration (client token, Drop-in, register) whose outcome arrives in moveView,
 * dismissProgressBar and errorUiView. By default those three broadcast the outcome, so a payment
 * screen hosted in the activity can follow it.
 */
public abstract class BaseLaunchActivity extends AppCompatActivity {

    private static final String TAG = BaseLaunchActivity.class.getSimpleName();

    /**
     * Request code of the Drop-in screen started by this activity itself.
     */
    private static final int DROP_IN_REQUEST_CODE = 9111;

    /**
     * True from the moment the last started screen of the app stops until a screen starts again.
     */
    public static boolean isAppWentToBg = false;

    /**
     * Screens of the app between onStart and onStop.
     */
    private static int sStartedActivities = 0;

    /**
     * True while a client token or a card registration request is running, so a second tap does
     * not start the flow twice.
     */
    protected boolean isRegisteringPayment;

    /**
     * Set only by setContentView(int). A screen that sets its content through another overload
     * gets no banner, and this field stays null, which visibleViewPayment checks for.
     */
    private View mPaymentView;

    /**
     * Puts the screen's layout below the payment banner. The banner reuses the connectivity layout
     * with its icon hidden, as BasePopupInternetDialogFragment does.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setOrientation(LinearLayout.VERTICAL);
        // Inflated with the wrapper as parent but not attached, so the banner's XML layout params
        // are built for a LinearLayout and kept by addView.
        mPaymentView = getLayoutInflater().inflate(R.layout.view_connect_internet, parentLayout, false);
        mPaymentView.findViewById(R.id.ivInformation).setVisibility(View.GONE);
        ((TextView) mPaymentView.findViewById(R.id.txtInformation)).setText(R.string.brantree_txt_content);
        // Starts hidden; visibleViewPayment shows it from onResume when the flag is set. While
        // GONE it takes no height and the content fills the screen.
        mPaymentView.setVisibility(View.GONE);
        mPaymentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPaymentRetryDialog();
            }
        });
        parentLayout.addView(mPaymentView);
        View content = getLayoutInflater().inflate(layoutResID, parentLayout, false);
        // Height 0 with weight 1 gives the content all the height the banner leaves; these params
        // replace the ones from the content's own XML root.
        parentLayout.addView(content, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        // The wrapper becomes the content view, and findViewById still finds the screen's views
        // inside it.
        super.setContentView(parentLayout);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Static, so the count spans all screens. Opening screen B from A runs B.onStart before
        // A.onStop, so the count goes 1, 2, 1 and never reaches 0 between them; it reaches 0 only
        // when no screen of the app is started.
        sStartedActivities++;
        // Any screen starting, e.g. on return from the home screen, clears the flag.
        isAppWentToBg = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner matches the saved flag whenever the screen returns.
        visibleViewPayment();
        // Registered here and removed in onPause, so only the screen in front receives the
        // broadcast; one push opens one ringing screen, not one per screen in the back stack.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRingingReceiver, new IntentFilter("broadcast_show_ringing"));
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRingingReceiver);
        super.onPause();
    }

    /**
     * A video call push that arrives while the app is in front (GCMIntentService broadcasts it
     * instead of notifying) opens the ringing screen over the screen in front, with the push's
     * extras.
     */
    private final BroadcastReceiver mRingingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent call = new Intent(BaseLaunchActivity.this, VideoCallActivity.class);
            call.putExtras(intent);
            // putExtras above copies all of the push's extras; this flag is the only extra added
            // to them.
            call.putExtra("SHOW_FROM_FOREGROUND", true);
            startActivity(call);
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Math.max keeps the count from going below 0 if stops outnumber starts.
        sStartedActivities = Math.max(0, sStartedActivities - 1);
        // A rotation stops and restarts the screen; that is not the app leaving the foreground.
        if (sStartedActivities == 0 && !isChangingConfigurations()) {
            isAppWentToBg = true;
            LogEx.d(TAG, "app went to background");
        }
    }

    /**
     * Shows the payment banner while the saved payment flag says the last payment failed.
     */
    public void visibleViewPayment() {
        if (mPaymentView != null) {
            mPaymentView.setVisibility(LoginHelper.isPayment() ? View.VISIBLE : View.GONE);
        }
    }

    private void showPaymentRetryDialog() {
        FragmentManager fm = getSupportFragmentManager();
        // Nothing happens while the screen is finishing, after its state is saved (showing then
        // would throw IllegalStateException), or while a dialog with this tag already exists, so
        // tapping the banner twice opens one dialog.
        if (isFinishing() || fm.isStateSaved() || fm.findFragmentByTag("PaymentRetryDialog") != null) {
            return;
        }
        new PaymentRetryDialog().show(fm, "PaymentRetryDialog");
    }

    /**
     * Dialog without icon whose clicks go to the given listener. A non-empty detail is shown on
     * its own line above the message.
     */
    public DialogFragment comfirmDialog(String title, String detail, String msg, String btn1, String btn2, String btn3, final String tag, CommonDialogFragment.OnClickListener listener) {
        // Example: detail "Card expired" and msg "Try again?" give "Card expired\nTry again?"; a
        // null or empty detail gives msg alone.
        String message = TextUtils.isEmpty(detail) ? msg : detail + "\n" + msg;
        // The null first argument is the icon; the three button labels go in order as one array.
        CommonDialogFragment dialogFragment = CommonDialogFragment.getInstance(null, title, message, new String[]{btn1, btn2, btn3});
        dialogFragment.setOnClickListener(listener);
        dialogFragment.show(getSupportFragmentManager(), tag);
        // Returned so the caller can keep or dismiss the dialog.
        return dialogFragment;
    }

    /**
     * Asks the server for a client token and opens Drop-in with it. A failed request ends in
     * errorUiView, a server error message in dismissProgressBar.
     */
    public void getAPIUserGetTokenClient() {
        // A second call while a token or register request runs only logs and returns; no outcome
        // method is called.
        if (isRegisteringPayment) {
            LogEx.w(TAG, "payment registration already running");
            return;
        }
        // Set before queuing. Each callback clears it as its first statement, before anything that
        // can throw, so a failed reply cannot leave it set.
        isRegisteringPayment = true;
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.USER_GET_TOKEN_CLIENT),
                ResponseContainer.class, null, new Object(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        isRegisteringPayment = false;
                        try {
                            // The helper shows the server's error; the flow then counts as
                            // stopped, not failed, so dismissProgressBar runs rather than
                            // errorUiView.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(BaseLaunchActivity.this, response);
                                dismissProgressBar();
                                return;
                            }
                            // Any exception while reading the token lands in the catch below and
                            // ends in errorUiView.
                            String clientToken = response.getResponse(UserGetClientTokenResponse.class).getClientToken();
                            if (TextUtils.isEmpty(clientToken)) {
                                errorUiView();
                            } else {
                                // The flag stays clear while Drop-in is open. Drop-in's answer
                                // comes back in onActivityResult under DROP_IN_REQUEST_CODE, which
                                // picks the next step.
                                startActivityForResult(new DropInRequest().clientToken(clientToken)
                                        .getIntent(BaseLaunchActivity.this), DROP_IN_REQUEST_CODE);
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
                        isRegisteringPayment = false;
                        // The helper handles the Volley error first, then the flow ends as a
                        // failure.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(BaseLaunchActivity.this, error);
                        errorUiView();
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_USER_GET_CLIENT_TOKEN");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first so fragments hosted here still receive their own results.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != DROP_IN_REQUEST_CODE) {
            return;
        }
        // Leaving Drop-in without choosing a card is a stop, not a failure.
        if (resultCode == Activity.RESULT_CANCELED) {
            dismissProgressBar();
            return;
        }
        // data may be null, so the result is read only when an intent came back.
        DropInResult result = data == null ? null : (DropInResult) data.getParcelableExtra(DropInResult.EXTRA_DROP_IN_RESULT);
        // Only OK with a nonce goes on; any other result code, or OK with no result or no nonce,
        // ends in errorUiView.
        if (resultCode == Activity.RESULT_OK && result != null && result.getPaymentMethodNonce() != null) {
            getAPIUserRegisterPayment(result.getPaymentMethodNonce().getNonce());
        } else {
            errorUiView();
        }
    }

    /**
     * Sends the Drop-in nonce to the server, which attaches the card to the user; success ends in
     * moveView.
     */
    private void getAPIUserRegisterPayment(String nonce) {
        // Set again for this step: it was cleared when the token reply arrived, and both callbacks
        // here clear it.
        isRegisteringPayment = true;
        UserRegisterPaymentRequest body = new UserRegisterPaymentRequest();
        // Appending "" turns the id into text, e.g. 42 becomes "42".
        body.setUserID(LoginHelper.userId() + "");
        body.setNonceFromTheClient(nonce);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.USER_REGISTER_PAYMENT),
                ResponseContainer.class, null, body,
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        isRegisteringPayment = false;
                        // Unlike the token step, a server error here ends in errorUiView, after
                        // the helper shows the message.
                        if (response.hasError()) {
                            HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(BaseLaunchActivity.this, response);
                            errorUiView();
                        } else {
                            moveView();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isRegisteringPayment = false;
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(BaseLaunchActivity.this, error);
                        errorUiView();
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_USER_REGISTER_PAYMENT");
    }

    /**
     * The card is registered (or the payment check passed).
     */
    public void moveView() {
        // These three are the default outcomes. A subclass that overrides them without calling
        // super sends no broadcast and handles the outcome in place.
        sendBrainTreeBroadcast("broadcast_brain_tree_move_view");
    }

    /**
     * The flow stopped without an error: Drop-in was cancelled or the server sent a message.
     */
    public void dismissProgressBar() {
        sendBrainTreeBroadcast("broadcast_brain_tree_dismiss_progressbar");
    }

    /**
     * The flow failed: no connection, no client token or no nonce.
     */
    public void errorUiView() {
        sendBrainTreeBroadcast("broadcast_brain_tree_error_ui_view");
    }

    private void sendBrainTreeBroadcast(String action) {
        // setPackage limits delivery to this app's receivers. The broadcast goes through the
        // system, not LocalBroadcastManager, so a receiver has to be registered with a Context for
        // these exact action strings to get it.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }
}
