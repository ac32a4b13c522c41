/*
 * Shows a non-cancelable introduction panel for requests, filling in the user's company name from
 * LoginHelper. Pressing OK stores false for the request-something introduction setting and
 * dismisses the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class IntroduceRequestSomething extends BasePopupInternetDialogFragment implements View.OnClickListener{

    private ArimoRegularButton btnOk;
    private ArimoRegularTextView txtCompanyName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless panel style, like the other intro dialogs in this package.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        initView(view);
        // With cancel disabled, the OK button is the only path that runs the save in onClick.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // Saved before dismiss so the setting is written whenever the user closes the intro.
            LoginHelper.saveIntroductionRequestSomething(getContext(), false);
            dismiss();
        }
    }

    private void initView(View v) {
        btnOk = (ArimoRegularButton) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        txtCompanyName = (ArimoRegularTextView) v.findViewById(R.id.txtCompanyName);
        // The company name is read once at layout time, so a later change is not reflected while
        // the panel is open.
        txtCompanyName.setText(LoginHelper.userCompanyName());
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_introduce_request_something;
    }
}
