/*
 * Lets the user type or pick a contact's name and phone number, then sends an invite for it. The
 * invite button and the Done or Enter key on the phone field both lead to invitePeople, which
 * checks the input, normalises the number to a leading "0" form, shows the loading dialog and
 * posts the body built by preparePeopleInviteRequest. The contact picker opens only through the
 * contacts-permission flow, and its result in onActivityResult fills the two fields without
 * sending anything. After a successful invite a confirmation dialog is shown, and three seconds
 * later the host activity finishes with RESULT_OK.
 */
package com.fenlano.android.hayyloapp.fragment.invite_people;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.conn.GsonRequest;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.conn.VolleyHelper;
import com.fenlano.android.hayyloapp.conn.appfront.request.InvitePeopleRequest;
import com.fenlano.android.hayyloapp.conn.appfront.respone.HandleErrorResponseHelper;
import com.fenlano.android.hayyloapp.conn.appfront.respone.ResponseContainer;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.dialog.DynamicLayoutDialog;
import com.fenlano.android.hayyloapp.dialog.PermissionContentDialog;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.Constants;
import com.fenlano.android.hayyloapp.util.LogEx;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.Utility;
import com.fenlano.android.hayyloapp.util.Utils;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The view fields are set in initView, which runs from initLayout, so the click and editor
 * handlers depend on initLayout having run first.
 */
public class InvitePeopleDetailsFragment extends BaseFragment implements FenlanoView.HasMenu,
        FenlanoView.HasActionBarNormal, View.OnClickListener {
    /**
     * Built once in initView and handed to DexterPermission on every tap of the search-contact
     * view, so the same dialog instance is reused.
     */
    private PermissionContentDialog confirmPermissionDialog;
    private EditText edtName, edtPhone;
    private AppCompatButton btnInvite;
    private View txtSearchContact;
    /**
     * Shown only after every input check in invitePeople passes, and dismissed by both the success
     * listener and the error listener.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_invite_people_details;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public String getTitleActionBar() {
        return getString(R.string.invite_people_details_screen);
    }

    /**
     * init view of fragment
     *
     * @param view layout of fragment
     */
    private void initView(View view) {
        loadingDialog = DialogFactory.createLoadingDialog(getActivity(), getString(R.string.progress_bar_txt_content));
        confirmPermissionDialog = PermissionContentDialog.newInstance(R.layout.dialog_permission_confirm_contact,
                R.id.btnNext, false, getString(R.string.permission_contact_actionbar));
        txtSearchContact = view.findViewById(R.id.txtSearchContact);
        txtSearchContact.setOnClickListener(this);
        edtName = view.findViewById(R.id.edtName);
        edtPhone = view.findViewById(R.id.edtPhone);
        btnInvite = view.findViewById(R.id.btnInvite);
        btnInvite.setOnClickListener(this);
        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter counts only on ACTION_DOWN, so the matching key-up event on its
                // own does not set handled.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = true;
                }
                // Returning true consumes the Done or Enter action, and the same invite path as
                // the invite button runs.
                if (actionId == EditorInfo.IME_ACTION_DONE || handled) {
                    invitePeople(edtName.getText().toString().trim(), edtPhone.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String action, String data) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnInvite:
                // Both values are trimmed, so whitespace-only input becomes empty and invitePeople
                // rejects it.
                invitePeople(edtName.getText().toString().trim(), edtPhone.getText().toString().trim());
                break;
            case R.id.txtSearchContact:
                // Opening the contact picker waits until READ_CONTACTS is granted, with
                // confirmPermissionDialog shown first. Navigator.openIntentContact is called only
                // inside onPermissionGranted.
                DexterPermission.withListPermission(view, getActivity(), confirmPermissionDialog,
                        getChildFragmentManager(), new DexterPermissionInstance.PermissionListListenerInstance() {
                    @Override
                    public void onPermissionGranted() {
                        Navigator.openIntentContact(InvitePeopleDetailsFragment.this);
                    }
                }, Manifest.permission.READ_CONTACTS);
                break;
        }
    }

    @Override
    public void onActivityResult(int request_code, int result_code, Intent data) {
        super.onActivityResult(request_code, result_code, data);
        // Any result other than RESULT_OK, such as a cancelled picker, is ignored and the fields
        // stay as they were.
        if (result_code == Activity.RESULT_OK) {
            switch (request_code) {
                case Constants.Reminder.CONTACT_PICKER_RESULT:
                    Uri contactUri = data.getData();
                    Cursor cursor = getContext().getContentResolver().query(contactUri, null, null, null, null);
                    String phoneNum = null;
                    String name = null;
                    // Only the first row of the returned cursor is read; if there is no row, name
                    // and phoneNum stay null and the toast branch below runs.
                    if (cursor.moveToNext()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // The phone is looked up using the contact's _ID read from the same row as
                        // the display name.
                        phoneNum = Utils.getPhone(null, cursor, id, getContext());
                        Utils.getEmail(null, cursor, id, getContext());
                    }
                    // The form is filled only when the contact has both a display name and a phone
                    // number; if either is missing, a toast is shown and the fields stay
                    // unchanged.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNum)) {
                        Toast.makeText(getActivity(), "The selected contact doesn't have phone or email",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // The same normalisation as in invitePeople: a number such as "0400000000"
                        // is kept as it is, and any other number becomes "0" followed by
                        // Utils.parsePhoneNumber(phoneNum, "61").
                        if (!phoneNum.startsWith("0")) {
                            phoneNum = "0" + Utils.parsePhoneNumber(phoneNum, "61");
                        }
                        // The fields are only filled here; the user still has to tap invite or
                        // press Done to send the invite.
                        edtPhone.setText(phoneNum);
                        edtName.setText(name);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * invite People
     *
     * @param name  Name user
     * @param phone Phone user
     */
    private void invitePeople(final String name, String phone) {
        // The checks run in order, and each failure returns before the loading dialog is shown or
        // a request is queued: an empty name or phone is only logged with no toast, then the phone
        // must match Patterns.PHONE, then the network must be connected.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone)) {
            LogEx.e(InvitePeopleDetailsFragment.class.getSimpleName(), "Name: " + name + " - Phone: " + phone);
            return;
        }
        // The pattern is checked on the trimmed number as entered, before any "0" prefix is added.
        if (!Patterns.PHONE.matcher(phone).matches()) {
            Toast.makeText(getContext(), "Invalid phone number.", Toast.LENGTH_LONG).show();

            return;
        }
        if (!Utility.isNetworkConnected()) {
            Toast.makeText(getActivity(), R.string.toast_connect_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        // The prefix is added only when it is missing, so a number that already starts with "0" is
        // sent exactly as typed.
        if (!phone.startsWith("0")) {
            phone = "0" + Utils.parsePhoneNumber(phone, "61");
        }
        loadingDialog.show();

        // Posts to the PEOPLE_INVITE URL from HttpSharedPreference; name is final because the
        // success listener puts it into the confirmation text.
        GsonRequest<ResponseContainer> gsonRequest = new GsonRequest<>(Request.Method.POST,
                HttpSharedPreference.getAppFrontAPI(getActivity(), HttpSharedPreference.BaseAPIKind.PEOPLE_INVITE),
                ResponseContainer.class, null, preparePeopleInviteRequest(name, phone),
                new Response.Listener<ResponseContainer>() {
                    @Override
                    public void onResponse(ResponseContainer response) {
                        try {
                            loadingDialog.dismiss();
                            // When the response is flagged as an error, handleAPIResponseCodeError
                            // handles it and the screen stays open so the user can try again.
                            if (response.hasError()) {
                                HandleErrorResponseHelper.getInstance().handleAPIResponseCodeError(getActivity(),
                                        response);
                            } else {
                                final DynamicLayoutDialog dialog = DynamicLayoutDialog
                                        .newInstance(R.layout.dialog_add_contact_success);
                                // Each pair maps a view id in dialog_add_contact_success to the
                                // text set into it; here that is the invite message formatted with
                                // the invited name.
                                List<Pair<Integer, String>> pairList = new ArrayList<>();
                                pairList.add(new Pair<>(R.id.txt_content, getString(R.string.msg_invited_people, name)));
                                dialog.setDynamicContent(pairList);
                                dialog.show(getChildFragmentManager(), "dialog");

                                // The Runnable runs on this Handler's thread 3000 ms after
                                // success; dismissAllowingStateLoss does not fail if the activity
                                // has already saved its state.
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // This runs after the delay. If the fragment is detached
                                        // by then, getActivity() returns null and nothing is done.
                                        Activity activity = getActivity();
                                        if (activity == null) {
                                            return;
                                        }
                                        dialog.dismissAllowingStateLoss();
                                        // InvitePeopleFragment reloads its list when it receives
                                        // RESULT_OK for INVITE_PEOPLE_REQUEST_CODE.
                                        activity.setResult(Activity.RESULT_OK);
                                        activity.finish();
                                    }
                                }, 3000);
                            }
                        } catch (Exception e) {
                            // Any exception thrown while handling the response is printed and
                            // swallowed; the loading dialog has already been dismissed at the top
                            // of the try block.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // For network and HTTP failures, the dialog is dismissed and
                        // handleCommonVolleyError decides what to show the user.
                        loadingDialog.dismiss();
                        HandleErrorResponseHelper.getInstance().handleCommonVolleyError(getActivity(), error);
                    }
                });

        VolleyHelper.getInstance(getActivity()).addToRequestQueue(gsonRequest, "TAG_NAME_EDIT_CLIENT");
    }

    /**
     * prepare invite people data request.
     */
    private InvitePeopleRequest preparePeopleInviteRequest(String name, String phone) {
        // The body carries the logged-in user's id as a string, together with the trimmed name and
        // the normalised phone.
        String userId = String.valueOf(LoginHelper.getInstance().userId());
        InvitePeopleRequest request = new InvitePeopleRequest(userId);
        request.setName(name);
        request.setPhone(phone);
        return request;
    }
}
