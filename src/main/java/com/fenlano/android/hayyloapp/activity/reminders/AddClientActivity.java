/*
 * Collects a new client in a form, checks it and posts it to the REMINDER_CLIENT_ADD endpoint
 * through Volley. A save click runs isValid, which marks every bad field, and only when it passes
 * does getAPIAddClient build the request from the current field values via
 * prepareAddNewClientRequest. The shared loadingDialog is shown before the request goes out and
 * dismissed by whichever listener answers. A successful reply flows through onClientAdded, an
 * optional server message and openClient, which starts the next screens and finishes this one. The
 * contact checkbox decides whether the contact fields are visible, whether they are checked and
 * whether they are sent.
 */
package com.fenlano.android.hayyloapp.activity.reminders;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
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
import com.fenlano.android.hayyloapp.conn.appfront.request.AddNewClientRequest;
import com.fenlano.android.hayyloapp.conn.appfront.request.AddNewClientResponse;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.TabletMenuFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.UiUtils;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

/**
 * Adds a client to the reminder clients: a name, an email or phone and, optionally, a contact
 * person. On success the clients list is shown again (reloaded) with the new client's reminders
 * screen on top of it.
 */
public class AddClientActivity extends BaseActivity implements View.OnClickListener,
        TabletMenuFragment.OnMenuItemClickListener {
    /**
     * Used only as the log tag when the add request fails.
     */
    private static final String TAG = "AddClientActivity";

    private ImageView ivUserCompanyLogo;
    private LinearLayout lnBack;
    private EditText edtClientName, edtClientEmailOrPhone, edtContactName, edtContactEmailOrPhone;
    private CheckBox cbAddContact;
    private LinearLayout lnContact;
    private ArimoRegularButton btnSave;
    /**
     * Created once in initView and shared by the request and both of its listeners, so initView
     * must run before any save.
     */
    private LoadingDialog loadingDialog;

    @Override
    public int setLayoutResourceId() {
        return R.layout.activity_add_client;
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
        edtClientEmailOrPhone = findViewById(R.id.edtClientEmailOrPhone);
        edtContactName = findViewById(R.id.edtContactName);
        edtContactEmailOrPhone = findViewById(R.id.edtContactEmailOrPhone);
        lnContact = findViewById(R.id.lnContact);
        cbAddContact = findViewById(R.id.cbAddContact);
        // The contact fields are shown only while "add a contact" is ticked.
        cbAddContact.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                lnContact.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        // The listener reacts only to later changes, so the contact section is matched here to
        // whatever state the box starts in.
        lnContact.setVisibility(cbAddContact.isChecked() ? View.VISIBLE : View.GONE);
        btnSave = findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        loadingDialog = DialogFactory.createLoadingDialog(this, getString(R.string.progress_bar_txt_content));
        UiUtils.showCompanyLogoForTablet(this, ivUserCompanyLogo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lnBack) {
            super.onBackPressed();
        } else if (v.getId() == R.id.btnSave) {
            // When validation fails, the field errors stay on screen and nothing is sent.
            if (isValid()) {
                getAPIAddClient();
            }
        }
    }

    /**
     * Sends REMINDER_CLIENT_ADD. With no network only a toast is shown.
     */
    private void getAPIAddClient() {
        // The check comes before loadingDialog.show(), so an offline click leaves no dialog to
        // dismiss.
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(this, R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        // The body is built by prepareAddNewClientRequest at this moment, so edits made while the
        // request is in flight are not sent; the reply is parsed as a ResponseContainer.
        GsonRequest<ResponseContainer> request = new GsonRequest<>(
                Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(this, HttpSharedPreference.BaseAPIKind.REMINDER_CLIENT_ADD),
                ResponseContainer.class,
                null,
                prepareAddNewClientRequest(),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            // Dismissed first, inside the try, so the dialog is gone even if
                            // reading the reply below throws; any such exception is only printed
                            // and no screen opens.
                            loadingDialog.dismiss();
                            if (response.hasError()) {
                                // A reply can arrive without a transport error and still carry an
                                // error code; it goes to the shared helper instead of opening the
                                // client.
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(), response);
                            } else {
                                onClientAdded(response.getResponse(AddNewClientResponse.class));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogEx.d(TAG, "REMINDER_CLIENT_ADD failed");
                        loadingDialog.dismiss();
                        // Transport failures reach the shared Volley error handler only after the
                        // dialog is dismissed.
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });
        VolleyHelper.getInstance(this).addToRequestQueue(request, "TAG_NAME_ADD_CLIENT");
    }

    /**
     * When the server asks for a message (isShowMessage), it is shown first and the screens open
     * once it is closed.
     */
    private void onClientAdded(final AddNewClientResponse client) {
        // With isShowMessage true but an empty message, no dialog is shown and the client opens at
        // once.
        if (client.isShowMessage() && !TextUtils.isEmpty(client.getMessageContent())) {
            DialogFactory.showAlertDialogOk(this, client.getMessageContent(), new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on any dismissal of the alert, not only the OK button, so the screens
                    // open once the message is gone however it was closed.
                    openClient(client);
                }
            });
        } else {
            openClient(client);
        }
    }

    /**
     * Re-opens the clients list so it shows the new client, then the new client's reminders on top.
     */
    private void openClient(AddNewClientResponse client) {
        Navigator.openMainActivityAgain(this, Constants.Reminder.MENU_CLIENT);
        // Every client and contact value passed on comes from the server's reply, not from the
        // form fields.
        Navigator.openActiveReminderActivity(this,
                client.getClientID(),
                client.getClientName(),
                client.getClientEmail(),
                client.getClientPhone(),
                client.getContactName(),
                client.getContactEmail(),
                client.getContactPhone(),
                client.isAddContact());
        // Removes this form once both screens have been started.
        finish();
    }

    private AddNewClientRequest prepareAddNewClientRequest() {
        AddNewClientRequest request = new AddNewClientRequest();
        // Concatenating with an empty string turns the user id into the text the request field
        // takes.
        request.setUserID(LoginHelper.getInstance().userId() + "");
        // Values are trimmed here just as isValid trims them, so what was checked is what gets
        // sent.
        request.setClientName(edtClientName.getText().toString().trim());
        request.setClientEmailOrPhone(edtClientEmailOrPhone.getText().toString().trim());
        // Goes out as isAddContact "1" or "0"; the contact fields only when it is "1".
        request.setIsAddContact(cbAddContact.isChecked() ? "1" : "0");
        if (cbAddContact.isChecked()) {
            request.setContactName(edtContactName.getText().toString().trim());
            request.setContactEmailOrPhone(edtContactEmailOrPhone.getText().toString().trim());
        }
        return request;
    }

    /**
     * The client needs a name and an email or phone; the contact needs both as well when it is
     * added.
     */
    public boolean isValid() {
        // isChecked collects the result; every check runs instead of stopping at the first
        // failure, so all bad fields show their error together.
        boolean isChecked = true;
        if (TextUtils.isEmpty(edtClientName.getText().toString().trim())) {
            edtClientName.setError(getString(R.string.client_edt_name_error));
            isChecked = false;
        }
        if (!Utils.isEmailOrPhone(edtClientEmailOrPhone.getText().toString().trim())) {
            edtClientEmailOrPhone.setError(getString(R.string.client_edt_email_or_phone_error));
            isChecked = false;
        }
        // Contact fields are checked only when the box is ticked, matching
        // prepareAddNewClientRequest, which sends them only then; text left in the hidden fields
        // is ignored.
        if (cbAddContact.isChecked()) {
            if (TextUtils.isEmpty(edtContactName.getText().toString().trim())) {
                edtContactName.setError(getString(R.string.client_edt_name_error));
                isChecked = false;
            }
            if (!Utils.isEmailOrPhone(edtContactEmailOrPhone.getText().toString().trim())) {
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
        // and tab position.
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
