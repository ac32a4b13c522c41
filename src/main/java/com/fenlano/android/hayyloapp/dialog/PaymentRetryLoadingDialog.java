/*
 * Frameless panel that PaymentRetryDialog shows while the retry request is in flight and dismisses
 * on either outcome. It binds no views, so everything it shows comes from the
 * dialog_payment_retry_loading layout.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;

public class PaymentRetryLoadingDialog extends BasePopupInternetDialogFragment {

    public PaymentRetryLoadingDialog() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
        this.showViewPayment = false;
    }

    @Override
    public void initLayout(View rootView) {

    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_payment_retry_loading;
    }
}
