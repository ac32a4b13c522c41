/*
 * Fills in BaseFragment with no behaviour: dialog clicks and layout setup do nothing, both
 * resource ids return 0 and getCurrentFragment returns null.
 */
package com.fenlano.android.hayyloapp.fragment;

import android.view.View;

public class ManageshiftActiveFragment extends BaseFragment {
     @Override
    public void onCommonDialogClick(String dialogName, String data) {
    }
    @Override
    protected void initLayout(View view) {

    }

    @Override
    protected int setImageHeaderResourceId() {
        return 0;
    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return null;
    }

    @Override
    protected int setLayoutResourceId() {
        return 0;
    }
}
