/*
 * Shows a one-button welcome screen after login. On tap, it asks for runtime permissions, then
 * opens the main activity and closes the login activity. Showing the screen saves the
 * welcome-introduction flag as true through LoginHelper, and the tap saves it back as false before
 * the permission request starts. The host must be a LoginActivity, since its root view is passed
 * to the permission helper.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.Manifest;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Navigator;
import com.fenlano.android.hayyloapp.util.permission.DexterPermission;
import com.fenlano.android.hayyloapp.util.permission.DexterPermissionInstance;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class NewWelcomeFragment extends BaseFragment implements
        View.OnClickListener {

    private ArimoRegularButton btnViewSchedule;

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_new_welcome;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    protected void initLayout(View v) {
        initView(v);

        // The flag is written on every layout set-up, so a re-created view sets it to true again
        // until the button is tapped.
        LoginHelper.saveIntroductionNewWelcome(getContext(), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnViewSchedule) {
            LoginHelper.saveIntroductionNewWelcome(getContext(), false);

            // User type 4 asks for fine location as well as GET_ACCOUNTS, while every other type
            // asks only for GET_ACCOUNTS. Both branches navigate from onPermissionGranted, so
            // leaving this screen depends on that callback.
            if (LoginHelper.getInstance().userType() == 4) {
                DexterPermission.withListPermission(
                        ((LoginActivity) getActivity()).getRootView(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                Navigator.openMainActivity(getActivity());
                                // The login activity is finished right after the main activity is
                                // opened, so Back from the main screen does not land here.
                                getActivity().finish();
                            }
                        }, Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                DexterPermission.withListPermission(
                        ((LoginActivity) getActivity()).getRootView(),
                        new DexterPermissionInstance.PermissionListListenerInstance() {
                            @Override
                            public void onPermissionGranted() {
                                Navigator.openMainActivity(getActivity());
                                getActivity().finish();
                            }
                        }, Manifest.permission.GET_ACCOUNTS);
            }
        }
    }

    /**
     * init view, bind event
     *
     * @param v
     */
    private void initView(View v) {
        btnViewSchedule = (ArimoRegularButton) v
                .findViewById(R.id.btnViewSchedule);
        btnViewSchedule.setOnClickListener(this);
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onCommonDialogClick(String dialogId, String option) {

    }
}
