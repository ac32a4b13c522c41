/*
 * Collects an email address from the signed-in user, posts it with the user id to the
 * user-add-profile endpoint, and then sends the user on to the next screen. The send button starts
 * the network call. The skip button and a successful response both go through openLoginActivity.
 * That method records the step in LoginHelper, then picks the next screen from the user type, the
 * first-login flag and the request flag. A loading dialog covers the request and is dismissed in
 * both the success and the error callback, and error responses go to HandleErrorResponseHelper
 * instead of navigating.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.Manifest;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.UserAddProfileRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

public class UserAddProfileActivity extends BaseActivity implements View.OnClickListener {
    private AppCompatButton btnSend;
    private EditText edtEmail;
    protected TextView txtContent;
    private AppCompatButton btnSkip;
    /**
     * Content root of the window, handed to DexterPermission as the view the permission helper
     * works against.
     */
    private ViewGroup rootView;
    //Loading Dialog
    private LoadingDialog loadingDialog;

    @Override
    public void onCommonDialogClick(String tag, String action) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_user_add_profile;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSend:
                getAPIUserAddProfile();
                break;
            case R.id.btnSkip:
                openLoginActivity();
                break;
            default:
                break;
        }
    }

    private void initView() {
        btnSend = (AppCompatButton) findViewById(R.id.btnSend);
        btnSend.setOnClickListener(this);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        txtContent = (TextView) findViewById(R.id.txtContent);
        // The title string is a format resource filled with the current user's name from
        // LoginHelper.
        txtContent.setText(getString(R.string.user_add_profile_title, LoginHelper.getInstance().userName()));
        btnSkip = (AppCompatButton) findViewById(R.id.btnSkip);
        btnSkip.setOnClickListener(this);
        rootView = (ViewGroup) findViewById(android.R.id.content);

        //Kiem tra neu la client hoac faf
        if (UiUtils.isClientOrFaf()) {
            btnSkip.setAllCaps(false);
            btnSend.setAllCaps(false);
            btnSend.setText(getString(R.string.submenu_form_btn_send));
        } else {
            btnSkip.setAllCaps(true);
            btnSend.setAllCaps(true);
            btnSend.setText(getString(R.string.add_instruction_btn_save));
        }
    }

    private void getAPIUserAddProfile() {
        // The offline check returns before loadingDialog.show(), so no dialog is left open when
        // the request is never queued.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        // The request body is built at this moment from the current email field, so text typed
        // after tapping send is not included.
        GsonRequest request = new GsonRequest<ResponseContainer>(
                Request.Method.POST, HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.USER_ADD_PROFILE), ResponseContainer.class,
                null,
                prepareUserAddProfileRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissing first, inside the try, means the dialog closes before
                            // error handling or navigation, and any exception from those steps is
                            // only printed.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(UserAddProfileActivity.this, response);
                            } else {
                                //Open Login Activity
                                openLoginActivity();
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
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(UserAddProfileActivity.this, error);
                    }
                }
        );
        // The tag passed here identifies this request in the shared Volley queue.
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_EDIT_CLIENT");
    }

    private void openLoginActivity() {
        //Save User add profile
        LoginHelper.getInstance().saveUserAddProfile(this, false);

        // A first-login user of type 4 goes straight to worker setup and this screen finishes,
        // with no permission prompt on this path.
        if (LoginHelper.getInstance().userType() == 4 && LoginHelper.getInstance().isFirstLogin()) {
            Navigator.openWorkerSetupActivity(this);
            finish();
            return;
        }

        // Client or faf users who are on first login and have the request flag set go to the
        // quick-request screen, and this activity is not finished here.
        if (UiUtils.isClientOrFaf() && LoginHelper.getInstance().isFirstLogin() && LoginHelper.getInstance().isRequest()) {
            Navigator.openQuickRequestActivity(this);
        } else {
            // Type 4 users must grant both accounts and fine location before the main screen
            // opens, while other users need only accounts.
            if (LoginHelper.getInstance().userType() == 4) {
                // Opening the main screen and finishing happen only inside onPermissionGranted, so
                // this screen stays open if the grant callback never fires.
                DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                Navigator.openMainActivity(UserAddProfileActivity.this);
                                UserAddProfileActivity.this.finish();
                            }
                        },
                        Manifest.permission.GET_ACCOUNTS,
                        Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                DexterPermission.withListPermission(rootView, new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                Navigator.openMainActivity(UserAddProfileActivity.this);
                                UserAddProfileActivity.this.finish();
                            }
                        },
                        Manifest.permission.GET_ACCOUNTS);
            }
        }

    }

    private UserAddProfileRequest prepareUserAddProfileRequest() {
        UserAddProfileRequest request = new UserAddProfileRequest();
        // Appending "" turns the numeric user id into the string the request field takes.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // The email is sent as typed, without trimming.
        request.setEmail(edtEmail.getText().toString());
        return request;
    }

    public boolean isValid() {
        boolean flgOK = true;
        if (edtEmail.getText().toString().length() < 1 ||
                !Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
            flgOK = false;
            edtEmail.setError(getString(R.string.user_add_profile_edt_email_error));
        }

        return flgOK;
    }
}
