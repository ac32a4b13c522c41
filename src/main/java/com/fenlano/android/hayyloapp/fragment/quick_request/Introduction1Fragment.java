/*
 * Shows the first quick-request introduction screen, whose text is a string template filled with
 * the user's company name from LoginHelper. The base fragment gets the layout and header drawable
 * from the overridden hooks, initLayout binds the views, and the next button moves the flow on to
 * Introduction2Fragment.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request;

import android.view.View;

import com.fenlano.android.hayyloapp.FenlanoView;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class Introduction1Fragment extends BaseFragment implements FenlanoView.NoBackPress, View.OnClickListener {

    private ArimoRegularButton btnNext;
    private ArimoRegularTextView txtIntroduction;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_introduction_1;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.btnNext) {
            ((AbsSubActivity) getActivity()).startFragment(new Introduction2Fragment(), null, false, true);
        }
    }

    private void initView(View view) {
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);

        txtIntroduction = view.findViewById(R.id.txtIntroduction);
        // The company name comes from LoginHelper at the moment the view is built.
        txtIntroduction.setText(getString(R.string.introduction_title, LoginHelper.userCompanyName()));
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
