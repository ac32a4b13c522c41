/*
 * Shows a non-cancelable introduction panel for offers; its OK button stores false for the offer
 * introduction setting and closes the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class IntroduceOfferDialog extends BasePopupInternetDialogFragment implements View.OnClickListener{
    private ArimoRegularButton btnOk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless panel style shared with the other intro dialogs.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        initView(view);
        // Back and outside taps are ignored, so the OK handler is the only exit.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            // The flag is written before dismissing, so it is saved whenever the panel is closed.
            LoginHelper.saveIntroductionkOffer(getContext(), false);
            dismiss();
        }
    }

    private void initView(View v) {
        btnOk = (ArimoRegularButton) v.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_introduce_offer;
    }
}
