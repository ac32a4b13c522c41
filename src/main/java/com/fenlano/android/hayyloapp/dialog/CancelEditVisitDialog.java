/*
 * Asks the user to confirm cancelling an edit to a visit and shows a date passed in through the
 * fragment arguments. newInstance stores the date under KEY_DATE. onCreateView inflates the
 * layout, and initView routes both buttons to this fragment's onClick and fills in the date text.
 * Back only dismisses the dialog, while confirm dismisses it and then notifies the listener
 * supplied through setListener.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class CancelEditVisitDialog extends DialogFragment implements View.OnClickListener{
    public static final String KEY_DATE = "key_date";

    private View rootView;
    private ArimoRegularButton btnBack;
    private ArimoRegularButton btnConfirm;
    private ArimoRegularTextView txtDate;

    /**
     * Optional; when it is null, confirm still dismisses the dialog but notifies nobody.
     */
    private DialogInterface.OnClickListener listener;
    public static CancelEditVisitDialog newInstance(String date) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_DATE, date);
        CancelEditVisitDialog fragment = new CancelEditVisitDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME with the AppDialog_Panel theme leaves the inflated layout to provide the
        // dialog's whole appearance, with no dialog frame drawn around it.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cancel_edit_visit, container, false);
        initView(rootView);
        return rootView;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                CancelEditVisitDialog.this.dismiss();
                break;
            case R.id.btnConfirm:
                CancelEditVisitDialog.this.dismiss();
                if (listener != null) {
                    // The confirm action is reported with BUTTON_NEGATIVE, and dismiss() has
                    // already been called by the time the listener receives getDialog().
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
        }
    }

    private void initView(View view) {
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(CancelEditVisitDialog.this);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(CancelEditVisitDialog.this);
        txtDate = view.findViewById(R.id.txtDate);
        // DataForm wraps the arguments bundle; when KEY_DATE is absent, txtDate keeps the text
        // from its layout.
        DataForm dataForm = new DataForm(getArguments());
        if (dataForm.containsKey(KEY_DATE)) {
            txtDate.setText(dataForm.getString(KEY_DATE));
        }
    }
}
