/*
 * Opens the worker setup flow by showing the user's name and a Next button that pushes
 * AddProfilePictureFragment. The setup flag is saved through LoginHelper as soon as the layout is
 * built.
 */
package com.fenlano.android.hayyloapp.fragment.worker_setup;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.AbsSubActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;

public class IntroductionFragment extends BaseFragment implements View.OnClickListener {
    private AppCompatButton btnNext;
    private TextView txtName;
    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_introduction;
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
        // The flag is written on layout init, before the user taps Next, so just showing this
        // screen records it.
        LoginHelper.saveSetupWorker(getContext(), true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The profile picture step is pushed with its class simple name as the tag.
            case R.id.btnNext:
                ((AbsSubActivity) getActivity())
                        .startFragment(new AddProfilePictureFragment(), AddProfilePictureFragment.class.getSimpleName(), true, true);
                break;
        }
    }

    /**
     * This screen shows no common dialogs, so there is nothing to handle.
     */
    @Override
    public void onCommonDialogClick(String tag, String button) {

    }

    private void initView(View view) {
        btnNext = (AppCompatButton) view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        txtName = (TextView)view.findViewById(R.id.txtName);
        // The name comes from LoginHelper.userName().
        txtName.setText(LoginHelper.userName());
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }
}
