/*
 * A read-only summary shows the care recipient's name and address from LoginHelper and lets the
 * user confirm them or edit them. Confirm clears the quick-request introduction flag, reopens the
 * main activity and finishes this one. Edit switches to CareRecipientDetailsFragment through the
 * hosting AbsSubActivity.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.view.View;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class CareRecipientFragment extends BaseFragment implements
        FenlanoView.HasMenu, FenlanoView.HasActionBarNormal,
        FenlanoView.CustomIconBack, FenlanoView.HasTextColorActionBar, FenlanoView.NoBackPress, FenlanoView.NoUserCompanyLogo, View.OnClickListener {

    private ArimoRegularTextView txtName;
    private ArimoRegularTextView txtAddress;
    private ArimoRegularButton btnEdit;
    private ArimoRegularButton btnConfirm;


    @Override
    protected void initLayout(View rootView) {
        initView(rootView);
    }

    @Override
    public String getTitleActionBar() {
        return "Let's Get Started";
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
    protected int setLayoutResourceId() {
        return R.layout.fragment_care_recipient;
    }

    @Override
    public int getImageIconBack() {
        return 0;
    }

    @Override
    public int getColorIconBack() {
        return 0;
    }

    @Override
    public int getColorTextActionBar() {
        return R.color.font_color_101b31;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Uses the same ending as a successful save in CareRecipientDetailsFragment, but
                // makes no server call because the stored details are accepted as they are.
                LoginHelper.saveIntroQuickRequestIntroduction(getContext(), false);
                Navigator.openMainActivityAgain(getContext(), "confirm_care_recipient_detail");
                getActivity().finish();
                break;
            // The host activity has to be an AbsSubActivity, otherwise the cast throws a
            // ClassCastException. The details form is started with null arguments.
            case R.id.btnEdit:
                ((AbsSubActivity)getActivity()).startFragment(new CareRecipientDetailsFragment(), null, false, true);
                break;
        }

    }
    private void initView(View rootView) {
        txtName = rootView.findViewById(R.id.txtName);
        txtAddress = rootView.findViewById(R.id.txtAddress);

        btnEdit = rootView.findViewById(R.id.btnEdit);
        btnEdit.setOnClickListener(this);
        btnConfirm = rootView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        // Joins the first and last name with a single space. If either getter returns null,
        // String.format writes the word null in its place.
        txtName.setText(String.format("%s %s", LoginHelper.clientFirstName(), LoginHelper.clientLastName()));
        txtAddress.setText(LoginHelper.clientAddress());


    }

    @Override
    public void onCommonDialogClick(String dialogTag, String buttonTitle) {

    }

}
