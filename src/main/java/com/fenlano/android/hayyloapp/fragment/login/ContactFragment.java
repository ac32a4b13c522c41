/*
 * Shows a contact screen that tells the user which company to call and at what number, and places
 * the call when asked. initView fills the message text, wires the call button and stores the
 * activity's content root. onClick asks for the CALL_PHONE permission through DexterPermission,
 * passing that root, and dials only once the permission is granted.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ContactFragment extends BaseFragment implements View.OnClickListener {
    private ArimoRegularTextView txtCall;
    private ArimoRegularButton btnCall;
    /**
     * Activity's android.R.id.content root, handed to DexterPermission as its ViewGroup when
     * asking for permission.
     */
    private View content;
    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_contact;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnCall) {
            // The dial step lives inside onPermissionGranted, so nothing is dialled until the user
            // grants CALL_PHONE.
            DexterPermission.withListPermission((ViewGroup) content, new DexterPermissionInstance.PermissionListListenerInstance() {
                @Override
                public void onPermissionGranted() {
                    Navigator.openPhoneTel(ContactFragment.this.getContext(), LoginHelper.conpanyPhone());
                }

            }, Manifest.permission.CALL_PHONE);
        }
    }

    private void initView(View view) {
        txtCall = view.findViewById(R.id.txtCall);
        btnCall = view.findViewById(R.id.btnCall);
        btnCall.setOnClickListener(this);
        content = getActivity().findViewById(android.R.id.content);
        // TextUtils.isEmpty treats null and "" alike, so either one falls back to the default
        // company name string.
        String companyName = !TextUtils.isEmpty(LoginHelper.userCompanyName())? LoginHelper.userCompanyName(): getString(R.string.default_company_name);
        // The format string receives the company name first, then the phone number.
        txtCall.setText(getString(R.string.contact_txt_call_phone, companyName, LoginHelper.companyPhoneNumber()));
    }

    @Override
    public TransactionAnimationType getTransactionAnimationType() {
        return TransactionAnimationType.SLIDE_IN_RIGHT_OUT_LEFT;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String hint, String resultDialog) {

    }
}
