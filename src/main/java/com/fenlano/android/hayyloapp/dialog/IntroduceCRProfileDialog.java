/*
 * Shows a one-time introduction to the client's profile, with two texts formatted with the
 * client's first name from LoginHelper. Cancellation is turned off once the layout is built, so
 * only the OK button closes the dialog. That button first saves a false introduction flag through
 * LoginHelper.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

/**
 * Fenlano
 *
 * This dialog introduces the client's profile to the user.
 * It cannot be cancelled and is closed with the OK button.
 */
public class IntroduceCRProfileDialog extends BasePopupInternetDialogFragment implements View.OnClickListener{




    private ArimoRegularButton btnOk;
    private ArimoRegularTextView txtProfileContent1;
    private ArimoRegularTextView txtProfileContent2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        initView(view);
        // Turns off closing by back press or outside touch, which leaves btnOk as the only way to
        // close the dialog.
        setCancelable(false);
    }
    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_introduce_cr_profile;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnOk:
                //do not show introduce cr profile dialog after click ok
                LoginHelper.saveIntroductionCrProfile(getContext(), false);
                // The flag is saved before dismiss() runs, so it is stored by the time the dialog
                // closes.
                dismiss();
                break;
        }

    }

    private void initView(View view) {
        btnOk = view.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        txtProfileContent1 = view.findViewById(R.id.txtProfileContent1);
        txtProfileContent2 = view.findViewById(R.id.txtProfileContent2);
        // Both paragraphs use the same single format argument, the client's first name, so each
        // string resource needs exactly one placeholder for it.
        txtProfileContent1.setText(String.format(getString(R.string.blank_cr_profile_txt_content_1), LoginHelper.clientFirstName()));
        txtProfileContent2.setText(String.format(getString(R.string.blank_cr_profile_txt_content_2), LoginHelper.clientFirstName()));
    }

}
