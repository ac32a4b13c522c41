/*
 * Shows the second and last quick-request introduction screen. Its next button stores false in the
 * quick-request introduction flag through LoginHelper, reopens the main activity with a screen
 * key, and finishes the hosting activity.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.view.View;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class Introduction2Fragment extends BaseFragment implements FenlanoView.NoBackPress, View.OnClickListener {

    private ArimoRegularButton btnNext;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_introduction2;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnNext) {
            LoginHelper.saveIntroQuickRequestIntroduction(getContext(), false);
            // The string key names the screen the main activity is asked to open. The host is
            // finished after the main activity starts, so the introduction is not left behind it.
            Navigator.openMainActivityAgain(getContext(), "confirm_care_recipient_detail");
            getActivity().finish();
        }
    }

    private void initView(View view) {
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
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
    public void onCommonDialogClick(String prefix, String selected) {

    }
}
