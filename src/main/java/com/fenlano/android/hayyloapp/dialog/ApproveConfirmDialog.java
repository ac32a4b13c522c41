/*
 * Shows a confirmation panel with an optional date line and a single Done button, which is the
 * only way to close it. The arguments carry the date and a show-payment flag, and onCreate reads
 * them into dataForm and showViewPayment before any view is built. initView shows or hides the
 * date depending on whether the date key exists, and Done notifies the listener and then
 * dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ApproveConfirmDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {

    public static final String KEY_DATE = "key_date";
    public static final String KEY_SHOW_PAYMENT = "key_show_payment";

    private ArimoRegularButton btnDone;

    private ArimoRegularTextView txtDate;

    private DataForm dataForm;
    private DialogInterface.OnClickListener listener;
    private View rootView;

    public static ApproveConfirmDialog newInstance(String mDate, boolean showPayment) {
        Bundle args = new Bundle();
        args.putString(KEY_DATE, mDate);
        args.putBoolean(KEY_SHOW_PAYMENT, showPayment);
        ApproveConfirmDialog dialog = new ApproveConfirmDialog();
        dialog.setArguments(args);

        return dialog;
    }

    /**
     * Leaves KEY_SHOW_PAYMENT out, so onCreate falls back to true for it.
     */
    public static ApproveConfirmDialog newInstance(String date) {
        Bundle args = new Bundle();
        args.putString(KEY_DATE, date);
        ApproveConfirmDialog dialog = new ApproveConfirmDialog();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
        dataForm = new DataForm(getArguments());
        // true is passed as the fallback, so arguments without the flag read as showing payment.
        showViewPayment = dataForm.getBoolean(KEY_SHOW_PAYMENT, true);
    }

    @Override
    public void initLayout(View layout) {
        rootView = layout;
        initView(layout);
        // Not cancelable, so back presses and outside touches are ignored and Done is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDone:
                if (listener != null) {
                    // The listener always receives BUTTON_NEGATIVE as the button code, for the
                    // dialog's only button.
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
                break;
        }
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_approve_confirm;
    }

    private void initView(View view) {
        btnDone = view.findViewById(R.id.btnDone);
        btnDone.setOnClickListener(this);

        txtDate = view.findViewById(R.id.txtDate);
        // Both factories put KEY_DATE, so the GONE branch is reached only for arguments built some
        // other way.
        if (dataForm.containsKey(KEY_DATE)) {
            txtDate.setText(dataForm.getString(KEY_DATE));
            txtDate.setVisibility(View.VISIBLE);
        } else {
            txtDate.setVisibility(View.GONE);
        }
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
