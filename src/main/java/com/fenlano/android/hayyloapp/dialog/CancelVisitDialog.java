/*
 * Asks the user to confirm cancelling a visit on a given date and forwards both button taps to a
 * DialogInterface.OnClickListener. newInstance stores the date in the arguments under "key_date"
 * and attaches the listener directly to the new instance. onCreateView inflates the layout, and
 * initView binds both buttons to onClick and fills in the date.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;

public class CancelVisitDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private AppCompatButton btnBack;
    private AppCompatButton btnConfirm;
    private TextView txtDate;

    private DialogInterface.OnClickListener listener;
    private DataForm dataForm;

    /**
     * Only the date goes into the arguments bundle; the listener is held in a field through
     * setOnClickListener.
     */
    public static CancelVisitDialog newInstance(String date, DialogInterface.OnClickListener listener) {
        Bundle bundle = new Bundle();
        bundle.putString("key_date", date);
        CancelVisitDialog fragment = new CancelVisitDialog();
        fragment.setArguments(bundle);
        fragment.setOnClickListener(listener);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no frame style, the AppDialog_Panel theme and the inflated layout alone decide how
        // the dialog looks.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_cancel_visit, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog itself; each one only calls the listener with
        // getDialog() and a button constant, BUTTON_NEGATIVE for back and BUTTON_POSITIVE for
        // confirm.
        switch (v.getId()) {
            case R.id.btnBack:
                if (listener != null) {
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
                break;
            case R.id.btnConfirm:
                if (listener != null) {
                    listener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
                }
                break;
        }
    }

    private void initView(View view) {
        txtDate = view.findViewById(R.id.txtDate);
        btnBack = view.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        // The DataForm is kept in a field; a missing "key_date" leaves txtDate showing its layout
        // text.
        dataForm = new DataForm(getArguments());
        if (dataForm.containsKey("key_date")) {
            txtDate.setText(dataForm.getString("key_date"));
        }
    }

    /**
     * Can be called again after newInstance to replace the listener; passing null makes both
     * buttons do nothing.
     */
    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
