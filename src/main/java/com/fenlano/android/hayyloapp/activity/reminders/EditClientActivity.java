/*
 * Loads one reminder client into an edit form and saves the changes, both through the
 * REMINDER_CLIENT_EDIT endpoint. initView wires the views, builds dataForm, which supplies the
 * client ID to every request, and at once starts getAPIClientDetail. While that load runs,
 * betterViewAnimator switches between the progress, error and form (lnContainer) views, and a
 * successful load fills the fields through bindClient. Save runs isValid, then getAPIEditClient
 * sends the edited fields behind loadingDialog, and a successful reply goes to returnClient, which
 * sets the result and finishes. Both requests share one queue tag and read the reply as
 * AddNewClientResponse.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.BaseActivity;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddNewClientResponse;
import com.fenlano.android.hayyloapp.conn.appfront.request.EditClientRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.BetterViewAnimator;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * Edits a reminder client. Opened for result (request code 911) with the client's
 * "arg_client_id" extra; loads the client with REMINDER_CLIENT_EDIT action type "1" (detail),
 * saves with action type "2" (edit) and returns RESULT_OK with the saved client as the
 * "arg_client_*", "arg_contact_*" and "arg_show_contact" extras.
 */
public class EditClientActivity extends BaseActivity implements View.OnClickListener,
        TabletMenuFragment.OnMenuItemClickListener {
    /**
     * Both the detail load and the save are queued under this one tag.
     */
    private static final String TAG_NAME_EDIT_CLIENT = "TAG_NAME_EDIT_CLIENT";

    private ImageView ivUserCompanyLogo;
    private LinearLayout lnBack, lnContact;
    /**
     * Unlike the add form, the client's email and phone have separate fields here, while the
     * contact keeps a single email-or-phone field.
     */
    private EditText edtClientName, edtClientEmail, edtClientPhone, edtContactName, edtContactEmailOrPhone;
    private CheckBox cbAddContact;
    private ArimoRegularButton btnSave;
    private BetterViewAnimator betterViewAnimator;
    private LoadingDialog loadingDialog;
    /**
     * Set in initView; getClientId reads through it, so no request can be built before initView
     * runs.
     */
    private DataForm dataForm;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_edit_client;
    }

    @Override
    public ActivityAnimation setTransition() {
        return ActivityAnimation.NONE;
    }

    @Override
    public void initLayout() {
        initView();
    }

    private void initView() {
        ivUserCompanyLogo = findViewById(R.id.ivUserCompanyLogo);
        lnBack = findViewById(R.id.lnBack);
        lnBack.setOnClickListener(this);
        edtClientName = findViewById(R.id.edtClientName);
        edtClientEmail = findViewById(R.id.edtClientEmail);
        edtClientPhone = findViewById(R.id.edtClientPhone);
        edtContactName = findViewById(R.id.edtContactName);
        edtContactEmailOrPhone = findViewById(R.id.edtContactEmailOrPhone);
        lnContact = findViewById(R.id.lnContact);
        cbAddContact = findViewById(R.id.cbAddContact);
        // No initial visibility is set here; the contact section keeps its layout state until
        // bindClient sets it from the loaded client.
        cbAddContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lnContact.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // The retry button re-runs getAPIClientDetail after a failed or offline load.
        findViewById(R.id.btnTryAgain).setOnClickListener(this);
        betterViewAnimator = findViewById(R.id.betterViewAnimator);
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        dataForm = new DataForm(getActivity());
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
        getAPIClientDetail();
    }

    private String getClientId() {
        // Read from dataForm on each call; the same ID goes into the detail request, the edit
        // request and the returned result.
        return dataForm.getString(Constants.Reminder.ARG_CLIENT_ID);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.btnTryAgain) {
            getAPIClientDetail();
        } else if (v.getId() == R.id.btnSave) {
            if (isValid()) {
                getAPIEditClient();
            }
        }
    }

    /**
     * The form stays behind the progress view until the client loads; a network error shows the
     * error view with "Try again".
     */
    private void getAPIClientDetail() {
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            // Offline, the error view is shown right away and no request is queued.
            betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
            return;
        }
        betterViewAnimator.setDisplayedChildId(R.id.progressBar);
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.REMINDER_CLIENT_EDIT),
                ResponseContainer.class,
                null,
                prepareClientDetailRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // The form becomes visible for any reply, also one with an error code,
                            // in which case bindClient is skipped and the fields keep what they
                            // held.
                            betterViewAnimator.setDisplayedChildId(R.id.lnContainer);
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                bindClient(response.getResponse(AddNewClientResponse.class));
                            }
                        } catch (Exception e) {
                            // An exception while reading or binding the reply is only printed; the
                            // form is already showing by then.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport failure switches to the error view and then goes to the
                        // shared Volley error handler.
                        betterViewAnimator.setDisplayedChildId(R.id.errorUiView);
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, TAG_NAME_EDIT_CLIENT);
    }

    private void bindClient(AddNewClientResponse client) {
        edtClientName.setText(client.getClientName());
        edtClientEmail.setText(client.getClientEmail());
        edtClientPhone.setText(client.getClientPhone());
        // setChecked fires the listener only when the state changes, so when the box already
        // matches the client, the next line is what sets the section's visibility.
        cbAddContact.setChecked(client.isAddContact());
        lnContact.setVisibility(client.isAddContact() ? View.VISIBLE : View.GONE);
        edtContactName.setText(client.getContactName());
        // One field holds the contact's phone or, when there is none, the contact's email.
        edtContactEmailOrPhone.setText(TextUtils.isEmpty(client.getContactPhone())
                ? client.getContactEmail() : client.getContactPhone());
    }

    private EditClientRequest prepareClientDetailRequest() {
        EditClientRequest request = new EditClientRequest();
        // The detail request carries only the user, the client ID and EditClientRequest.DETAIL; no
        // form values are sent.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        request.setClientID(getClientId());
        request.setActionType(EditClientRequest.DETAIL);
        return request;
    }

    private void getAPIEditClient() {
        // As in the detail load, the offline check comes before the dialog is shown, so there is
        // nothing to dismiss; unlike there, the form stays visible.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.REMINDER_CLIENT_EDIT),
                ResponseContainer.class,
                null,
                prepareEditClientRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed before anything else in the try, so the dialog closes even
                            // if reading the reply throws.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                // An error-code reply goes to the shared helper; no result is set
                                // from this call.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                returnClient(response.getResponse(AddNewClientResponse.class));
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
        VolleyHelper.getInstance(this).addToRequestQueue(request, TAG_NAME_EDIT_CLIENT);
    }

    private EditClientRequest prepareEditClientRequest() {
        EditClientRequest request = new EditClientRequest();
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // The same ID that loaded the form names the client to update.
        request.setClientID(getClientId());
        request.setClientName(edtClientName.getText().toString().trim());
        request.setClientEmail(edtClientEmail.getText().toString().trim());
        request.setClientPhone(edtClientPhone.getText().toString().trim());
        // Here the flag is a boolean, read back on the next line to decide whether the contact
        // fields are sent; with the box unticked they are not set here.
        request.setIsAddContact(cbAddContact.isChecked());
        if (request.isAddContact()) {
            request.setContactName(edtContactName.getText().toString().trim());
            request.setContactEmailOrPhone(edtContactEmailOrPhone.getText().toString().trim());
        }
        // Set last; the save uses the same endpoint as the detail load and differs from it by this
        // value.
        request.setActionType(EditClientRequest.EDIT);
        return request;
    }

    /**
     * Hands the saved client (as the server returned it) back to ActiveClientActivity.
     */
    private void returnClient(AddNewClientResponse client) {
        Intent data = new Intent();
        // The ID is the one this screen was opened with, while every other value comes from the
        // server's reply rather than the form, so changes the server made to the values reach the
        // caller.
        data.putExtra(Constants.Reminder.ARG_CLIENT_ID, getClientId());
        data.putExtra(Constants.Reminder.ARG_CLIENT_NAME, client.getClientName());
        data.putExtra(Constants.Reminder.ARG_CLIENT_EMAIL, client.getClientEmail());
        data.putExtra(Constants.Reminder.ARG_CLIENT_PHONE, client.getClientPhone());
        data.putExtra(Constants.Reminder.ARG_CONTACT_NAME, client.getContactName());
        data.putExtra(Constants.Reminder.ARG_CONTACT_EMAIL, client.getContactEmail());
        data.putExtra(Constants.Reminder.ARG_CONTACT_PHONE, client.getContactPhone());
        data.putExtra(Constants.Reminder.ARG_SHOW_CONTACT, client.isAddContact());
        // setResult must come before finish() for the caller to receive RESULT_OK with these
        // extras.
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * A name and an email or a phone are required; each given value must be well formed. A contact
     * being added needs a name and an email or phone.
     */
    public boolean isValid() {
        // isChecked collects the outcome; all checks run so every bad field shows its error at
        // once.
        boolean isChecked = true;
        String email = edtClientEmail.getText().toString().trim();
        String phone = edtClientPhone.getText().toString().trim();
        if (TextUtils.isEmpty(edtClientName.getText().toString().trim())) {
            edtClientName.setError(getString(R.string.client_edt_name_error));
            isChecked = false;
        }
        // Example: email "" and phone "" put the either-or error on the email field; email "x" and
        // phone "" pass this check but fail the pattern below with client_edt_email_error.
        if (TextUtils.isEmpty(email) && TextUtils.isEmpty(phone)) {
            edtClientEmail.setError(getString(R.string.client_edt_email_or_phone_error));
            isChecked = false;
        }
        if (!TextUtils.isEmpty(email) && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            edtClientEmail.setError(getString(R.string.client_edt_email_error));
            isChecked = false;
        }
        // Patterns.PHONE is the Android framework's phone pattern; a non-empty phone must match it
        // even when a valid email is present.
        if (!TextUtils.isEmpty(phone) && !Patterns.PHONE.matcher(phone).matches()) {
            edtClientPhone.setError(getString(R.string.client_edt_phone_error));
            isChecked = false;
        }
        // Only a ticked box checks the contact, matching prepareEditClientRequest, which sends the
        // contact fields only then.
        if (cbAddContact.isChecked()) {
            String contact = edtContactEmailOrPhone.getText().toString().trim();
            if (TextUtils.isEmpty(edtContactName.getText().toString().trim())) {
                edtContactName.setError(getString(R.string.client_edt_name_error));
                isChecked = false;
            }
            // The contact keeps the combined email-or-phone check, unlike the client's separate
            // email and phone checks above.
            if (!Utils.isEmailOrPhone(contact)) {
                edtContactEmailOrPhone.setError(getString(R.string.client_edt_email_or_phone_error));
                isChecked = false;
            }
        }
        return isChecked;
    }

    @Override
    public void onCommonDialogClick(String tag, String value) {

    }

    @Override
    public void onMenuItemClick(String name, int tabPosition) {
        // Picks from the tablet menu leave this form through Navigator with the chosen item name
        // and tab position; no result is set for the caller.
        Navigator.openMainActivityWithMenu(this, name, tabPosition);
    }

    /**
     * Lets the anonymous Volley listeners pass this activity, where a bare this would mean the
     * listener.
     */
    public Activity getActivity() {
        return this;
    }
}
