/*
 * Runs a phone-number sign-in. First the app server checks the mobile number. If it passes, a
 * Firebase SMS verification starts, and the credential it produces signs in to Firebase. The
 * server login endpoint is then called to fetch the User and choose the next screen. Control runs
 * callCheckMobile, sendCode, the verification callbacks, signIn and callLogin in that order,
 * swapping in a code-entry fragment on the way, while fields carry the verification id, resend
 * token, phone number, country code and user between steps. One loading dialog is shown before
 * each network step and hidden on its result, and mIsDestroyed stops late callbacks from touching
 * the UI.
 */
package com.fenlano.android.hayyloapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AbstractRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.CheckingMobileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.CompanyInforRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.LoginRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.CompanyInformation;
import com.fenlano.android.hayyloapp.conn.appfront.respone.data.User;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.InformNotPhoneNumberDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.fragment.login.EnterCodeFragment;
import com.fenlano.android.hayyloapp.fragment.login.EnterCodePhoneFragment;
import com.fenlano.android.hayyloapp.fragment.login.MobileFragment;
import com.fenlano.android.hayyloapp.fragment.login.WellcomeFragment;
import com.fenlano.android.hayyloapp.util.GCMHelper;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.PreferenceHelper;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.concurrent.TimeUnit;

/**
 * Inherits the payment flow from BrainTreePaymentsActivity, including getAPIUserGetTokenClient,
 * and overrides its moveView and dismissProgressBar hooks so they use this activity's dialog and
 * stored user.
 */
public class LoginActivity extends BrainTreePaymentsActivity {

    /**
     * Country code used when formatting numbers, and the starting value of mSelectedCountryCode
     * until callCheckMobile replaces it.
     */
    public static final String NUMBER_COUNTRY = "61";
    /**
     * Set only in onCodeSent; until then submitConfirmationCode ignores any typed code, so a code
     * can be checked only after one has been sent.
     */
    private String mVerificationId;
    /**
     * Saved from onCodeSent and passed back only when tryAgain is true, so a first send always
     * starts a fresh verification.
     */
    private PhoneAuthProvider.ForceResendingToken mForceResendingToken;
    /**
     * Filled only by a successful login response; moveView() dereferences it, so it must not run
     * before callLogin has succeeded.
     */
    private User user;
    /**
     * Set at the start of onDestroy and read by the asynchronous callbacks so they skip dialogs
     * and fragment changes once the activity is gone.
     */
    private Boolean mIsDestroyed = false;
    private LoadingDialog loadingDialog;
    /**
     * Replaced by callCheckMobile(phone, code), but sendCode uses it only when
     * LoginHelper.loginPhoneOnly() is true.
     */
    private String mSelectedCountryCode = NUMBER_COUNTRY;
    /**
     * Stored on a first send and reused by resends and by signIn, which sends it to the login
     * endpoint in the email field.
     */
    private String phoneNumber;
    private ViewGroup rootView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initLayout();
    }

    @Override
    public void initLayout() {
        super.initLayout();
        rootView = findViewById(android.R.id.content);
        // showDialog and hideDialog dereference this without a null check, so they rely on
        // initLayout having run first and onDestroy not yet having cleared it.
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        showActionBar(false);
        // getFragment is the hook that picks the first screen; it is rebuilt on every initLayout
        // call, including from onNewIntent.
        startFragment(getFragment(), null, false, false);

        //delete file pdf
        String[] allFiles = FenlanoApplication.getContext().fileList();
        // Deletes every file in the app's private files directory whose name contains ".pdf", for
        // example "a.pdf" and also "a.pdf.tmp", each time the layout is built.
        for (String tFile : allFiles) {
            if (tFile.contains(".pdf")) {
                FenlanoApplication.getContext().deleteFile(tFile);
            }
        }
    }

    public BaseFragment getFragment() {
        return new WellcomeFragment();
    }

    /**
     * Resend entry point: it reuses the stored phoneNumber, so it only makes sense after
     * sendCode(number, false) has stored one.
     */
    public void sendCode(boolean tryAgain) {
        sendCode(phoneNumber, tryAgain);
    }

    public void sendCode(String phoneNumber, boolean tryAgain) {
        // On a resend the stored number is left untouched, so a resend always targets the number
        // from the first send.
        if (!tryAgain) {
            this.phoneNumber = phoneNumber;
        }
        showDialog();
        // By default the number is formatted with "61" whatever code was selected; only in
        // phone-only mode does mSelectedCountryCode, set by callCheckMobile, take over.
        String number = Utils.formatPhoneNumber(phoneNumber, "61");
        if(LoginHelper.loginPhoneOnly()){
            number = Utils.formatPhoneNumber(phoneNumber, mSelectedCountryCode);
        }
        // The 60-second timeout bounds automatic code retrieval, and passing the activity ties the
        // callbacks to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(number, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // Automatic verification can arrive late; once the activity is destroyed
                        // the credential is dropped and no sign-in happens.
                        if (!mIsDestroyed) {
                            onVerificationSuccess(phoneAuthCredential);
                        }
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // The dialog is always dismissed, but an alert and log line appear only
                        // when the exception carries a non-empty message.
                        loadingDialog.dismiss();
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            DialogFactory.showAlertDialogOk(LoginActivity.this, e.getMessage());
                            LogEx.w(LoginActivity.class.getSimpleName(), e.getMessage());
                        }
                    }

                    @Override
                    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        // Id and token are saved before the destroyed check, so they stay current
                        // even when the UI update below is skipped.
                        mVerificationId = s;
                        mForceResendingToken = forceResendingToken;
                        if (!mIsDestroyed) {
                            hideDialog();
                            // Passing tryAgain lets an already visible code screen just show its
                            // "code sent" state instead of being pushed again.
                            showEnterCodeFragment(tryAgain);
                        }
                    }
                }, tryAgain ? mForceResendingToken : null);
    }

    /**
     * An empty SMS code means the credential came without a typed code, so it signs in directly;
     * otherwise the auto-read code is first shown in the code screen.
     */
    private void onVerificationSuccess(PhoneAuthCredential phoneAuthCredential) {
        if (TextUtils.isEmpty(phoneAuthCredential.getSmsCode())) {
            signIn(phoneAuthCredential);
        } else {
            showEnterCodeFragment(false);
            if (LoginHelper.loginPhoneOnly()) {
                // Right after showEnterCodeFragment commits a new fragment, the lookup can still
                // return null because the commit is only scheduled, hence the null check; sign-in
                // goes ahead either way.
                EnterCodePhoneFragment fragment = (EnterCodePhoneFragment) getSubmitConfirmationCodeFragment();
                showDialog();
                if (fragment != null) {
                    fragment.setConfirmationCode(String.valueOf(phoneAuthCredential.getSmsCode()));
                }
            } else {
                EnterCodeFragment fragment = (EnterCodeFragment) getSubmitConfirmationCodeFragment();
                showDialog();
                if (fragment != null) {
                    fragment.setConfirmationCode(String.valueOf(phoneAuthCredential.getSmsCode()));
                }
            }
            signIn(phoneAuthCredential);
        }
    }

    public void showDialog() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * With no verification id yet or an empty code, the call returns silently without showing the
     * dialog.
     */
    public void submitConfirmationCode(String confirmationCode) {
        if (!TextUtils.isEmpty(mVerificationId) && !TextUtils.isEmpty(confirmationCode)) {
            showDialog();
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, confirmationCode);
            signIn(credential);
        }
    }


    /**
     * The tags must match those used in showEnterCodeFragment, and loginPhoneOnly must give the
     * same answer in both places or the casts fail.
     */
    private BaseFragment getSubmitConfirmationCodeFragment() {
        if (LoginHelper.loginPhoneOnly()) {
            return (EnterCodePhoneFragment) getSupportFragmentManager().findFragmentByTag("EnterCodePhoneFragment");
        } else {
            return (EnterCodeFragment) getSupportFragmentManager().findFragmentByTag("EnterCodeFragment");
        }
    }

    /**
     * Three outcomes: no code screen yet pushes a new one onto the back stack; an existing screen
     * with tryAgain shows its "code sent" notice; an existing screen without tryAgain is left as
     * is.
     */
    private void showEnterCodeFragment(boolean tryAgain) {
        BaseFragment fragment = getSubmitConfirmationCodeFragment();
        if (fragment == null) {
            if (LoginHelper.loginPhoneOnly()) {
                EnterCodePhoneFragment enterCodeFragment = EnterCodePhoneFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().
                        replace(getFrameResourceId(), enterCodeFragment, "EnterCodePhoneFragment");
                transaction.addToBackStack(null);
                // The transaction is dropped when the activity is finishing or destroyed;
                // commitAllowingStateLoss lets it commit even after state has been saved.
                if (!isFinishing() && !mIsDestroyed) {
                    transaction.commitAllowingStateLoss();
                }
            } else {
                EnterCodeFragment enterCodeFragment = EnterCodeFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().
                        replace(getFrameResourceId(), enterCodeFragment, "EnterCodeFragment");
                transaction.addToBackStack(null);
                if (!isFinishing() && !mIsDestroyed) {
                    transaction.commitAllowingStateLoss();
                }
            }

        } else if (tryAgain) {
            if (LoginHelper.loginPhoneOnly()) {
                ((EnterCodePhoneFragment) getSubmitConfirmationCodeFragment()).showCodeSent();
            } else {
                ((EnterCodeFragment) getSubmitConfirmationCodeFragment()).showCodeSent();
            }
        }
    }

    /**
     * Any Firebase sign-in failure, not only a wrong code, hides the dialog and shows the "code
     * incorrect" message.
     */
    private void signIn(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnSuccessListener(this, new OnSuccessListener<AuthResult>() {
            @Override
            public void onSuccess(AuthResult authResult) {
                // The phone number goes in the email slot with a null password, which makes
                // prepareLoginRequest mark the request as already authenticated.
                callLogin(phoneNumber, null);
            }
        }).addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                hideDialog();
                DialogFactory.showAlertDialogOk(LoginActivity.this, getString(R.string.login_dialog_code_incorrect));
            }
        });
    }

    /**
     * Success saves the user, registers the device token, queues the logged-in update and
     * company-info requests, then routes to the next screen; server errors go to the shared error
     * handler.
     */
    public void callLogin(String email, String password) {
        GsonRequest loginRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.LOGIN),
                ResponseContainer.class, null,
                prepareLoginRequest(email, password),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            hideDialog();
                            // Any exception thrown while handling the response is caught and
                            // printed, so a failure part-way through routing leaves the user on
                            // this screen.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(LoginActivity.this, response);
                            } else {
                                user = response.getResponse(User.class);
                                LoginHelper.getInstance().saveUserInfo(LoginActivity.this, user);
                                String token = GCMHelper.getDeviceToken(LoginActivity.this);
                                String userId = "" + user.getUserID();
                                GCMHelper.sendDeviceTokenToServer(LoginActivity.this, token, userId);
                                // These two requests are queued without waiting; they run
                                // whichever screen opens next.
                                callUserUpdateLogged();


                                String companyId = String.valueOf(user.getCompanyID());
                                callCompanyInfor(companyId);

                                PreferenceHelper.getInstance().saveIsFromLogin(FenlanoApplication.getContext(), true);

                                // Routing order is profile completion first, then the client path,
                                // then a first-login worker of type 4, then payment info, payment
                                // detail or the main screen.
                                if (user.isAddUserInfo()) {
                                    Navigator.openUserAddProfileActivity(LoginActivity.this);
                                    finish();
                                } else {
                                    if (UiUtils.isClientOrFaf()) {
                                        if (LoginHelper.isFirstLogin() &&
                                                LoginHelper.getInstance().isRequest()) {
                                            Navigator.openQuickRequestActivity(LoginActivity.this);
                                        } else {
                                            Navigator.openMainActivity(LoginActivity.this);
                                        }
                                        // Returns before the keyboard is hidden and without
                                        // finish(), so on this branch LoginActivity stays in the
                                        // back stack under the opened screen.
                                        return;
                                    } else {
                                        if (user.getUserType() == 4 && user.isFirstLogin()) {
                                            Navigator.openWorkerSetupActivity(LoginActivity.this);
                                            finish();
                                        } else {
                                            if (user.isRequest() && user.isShowPaymentInfo()) {
                                                Navigator.openBrainTreeInforActivity(LoginActivity.this,
                                                        user.getSubscriptionAmount(), user.isShowPaymentInfo());
                                                finish();
                                            } else if (user.isRequest() && user.isAddPaymentDetail()) {
                                                // The inherited payment-token call takes over
                                                // navigation on this branch.
                                                getAPIUserGetTokenClient();
                                            } else {
                                                // Here isRequest() && isAddPaymentDetail() is
                                                // already false, so moveView opens the main screen
                                                // and finishes.
                                                moveView();
                                            }
                                        }
                                    }
                                }

                                UiUtils.hideSoftKeyboard(LoginActivity.this);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(LoginActivity.this, error);
                    }
                });

        // The tag groups this request in the shared Volley queue.
        VolleyHelper.getInstance(this).addToRequestQueue(loginRequest, "TAG_NAME_LOGIN");
    }

    private LoginRequest prepareLoginRequest(String email, String password) {
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setDeviceType("2");
        // Only an empty or null password, as on the phone sign-in path, sets isAuthenticated to
        // "1".
        if (TextUtils.isEmpty(request.getPassword())) {
            request.setIsAuthenticated("1");
        }
        return request;
    }

    /**
     * Company data is saved only on a success response; server errors are ignored, network errors
     * are reported, and the loading dialog is never touched.
     */
    public void callCompanyInfor(String companyId) {
        GsonRequest companyInforRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.COMPANY_INFOR),
                ResponseContainer.class, null,
                prepareCompanyInforRequest(companyId),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (!response.hasError()) {
                                CompanyInformation companyInformation = response.getResponse(CompanyInformation.class);
                                LoginHelper.saveRequestTermPolicy(LoginActivity.this, companyInformation);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(LoginActivity.this, error);
                    }
                });

        VolleyHelper.getInstance(this).addToRequestQueue(companyInforRequest, "TAG_NAME_CALL_COMPANY_INFOR");
    }

    private CompanyInforRequest prepareCompanyInforRequest(String companyId) {
        CompanyInforRequest request = new CompanyInforRequest();
        request.setCompanyID(companyId);
        request.setOption("1");
        return request;
    }

    /**
     * Reads the user id from LoginHelper, so it must run after saveUserInfo, as callLogin does.
     */
    public void callUserUpdateLogged() {
        GsonRequest submitPhoneNumberRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.USER_UPDATE_LOGGED),
                ResponseContainer.class, null,
                prepareAbstractRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(LoginActivity.this, response);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(LoginActivity.this, error);
                    }
                });

        VolleyHelper.getInstance(this).addToRequestQueue(submitPhoneNumberRequest, "TAG_NAME_CALL_USER_UPDATE_LOGGED");
    }

    private AbstractRequest prepareAbstractRequest() {
        AbstractRequest request = new AbstractRequest();
        // Appending "" turns the id into the string field the request expects.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        return request;
    }

    @Override
    public void moveView() {
        hideDialog();
        moveView(user);
    }

    private void moveView(User user) {
        // The activity's own intent is reused, so its existing extras travel to the payment detail
        // screen along with the added flag.
        Intent intent = getIntent();
        if (user.isRequest() && user.isAddPaymentDetail()) {
            intent.putExtra("arg_is_show_payment_info", true);
            // Unlike the other branch this one does not finish, so the login screen stays under
            // the payment screen.
            Navigator.openBrainTreeDetailActivity(this, intent);
        } else {
            Navigator.openMainActivity(LoginActivity.this);
            finish();
        }

    }

    public void hideDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismissProgressBar() {
        hideDialog();
    }

    /**
     * The code is stored before the check so a following sendCode in phone-only mode formats with
     * it.
     */
    public void callCheckMobile(String phone, String selectedCountryCode) {
        mSelectedCountryCode = selectedCountryCode;
        callCheckMobile(phone);
    }

    /**
     * The server checks the number before any SMS is sent; an accepted number goes straight to
     * sendCode(phone, false).
     */
    public void callCheckMobile(final String phone) {
        showDialog();
        GsonRequest checkingMobileRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.CHECKING_MOBILE),
                ResponseContainer.class, null,
                prepareCheckingMobileRequest(phone),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            UiUtils.hideSoftKeyboard(LoginActivity.this);
                            BaseFragment currentFragment = findCurrentFragment();
                            // Rejected numbers: phone-only mode shows a dialog tagged "tryAgain",
                            // a visible MobileFragment is marked invalid, and any other screen
                            // gets a new MobileFragment.
                            if (response.hasError()) {
                                hideDialog();
                                if (LoginHelper.loginPhoneOnly()) {
                                    InformNotPhoneNumberDialog informNotPhoneNumberDialog = InformNotPhoneNumberDialog.newInstance();
                                    informNotPhoneNumberDialog.show(LoginActivity.this.getSupportFragmentManager(), "tryAgain");
                                } else if (currentFragment instanceof MobileFragment) {
                                    ((MobileFragment) currentFragment).phoneValid(false);
                                } else {
                                    startFragment(MobileFragment.newInstance(false), null, true, true);
                                }
                            } else {
                                if (currentFragment instanceof MobileFragment) {
                                    ((MobileFragment) currentFragment).phoneValid(true);
                                }
                                // The dialog stays up on purpose: sendCode's showDialog is then a
                                // no-op and onCodeSent hides it.
                                sendCode(phone, false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideDialog();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(LoginActivity.this, error);
                    }
                });

        VolleyHelper.getInstance(this).addToRequestQueue(checkingMobileRequest, "TAG_NAME_CALL_CHECK_MOBILE");
    }

    private CheckingMobileRequest prepareCheckingMobileRequest(String mobileNumber) {
        CheckingMobileRequest request = new CheckingMobileRequest();
        if (!TextUtils.isEmpty("spinal")) {
            request.setCompanyID("spinal");
        }
        request.setMobileNumber(mobileNumber);
        return request;
    }

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy so any callback from here on skips the UI; the dialog is then
        // dismissed and released.
        mIsDestroyed = true;
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public boolean showTabletMenu() {
        return false;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    @Override
    public void onCommonDialogClick(String tag, String result) {

    }

    @Override
    public void errorUiView() {

    }


}
