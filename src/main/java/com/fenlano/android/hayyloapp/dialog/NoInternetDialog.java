/*
 * Shows a non-cancelable offline error panel with a single back button. Pressing the button
 * notifies an optional listener with BUTTON_NEGATIVE and then dismisses the dialog.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class NoInternetDialog extends DialogFragment implements View.OnClickListener{

    private DialogInterface.OnClickListener listener;
    private View rootView;
    private ArimoRegularButton btnBack;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Frameless panel style, matching the intro dialogs.
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_offline_error, container, false);
        initView(rootView);
        // With cancel disabled, the back button is the only way to close the panel and reach the
        // listener.
        setCancelable(false);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            if (null != listener) {
                // The listener is called before dismiss, so the dialog is still showing while the
                // callback runs.
                listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }

            dismiss();
        }
    }

    private void initView(View v) {
        btnBack = (ArimoRegularButton) v.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
    }

    /**
     * Optional; without it the button only closes the panel.
     */
    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
