/*
 * Framework (android.app) DialogFragment that shows the dialog_quick_update_done panel with a
 * single OK button. It cannot be cancelled, and tapping OK notifies the optional listener with
 * BUTTON_NEGATIVE and then dismisses itself.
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
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class QuickUpdateDoneDialog extends DialogFragment implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;
    private ArimoRegularButton btnOk;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_quick_update_done, container, false);
        initView(rootView);

        // Back presses and outside taps do not close it, so OK is the only way out.
        this.setCancelable(false);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOk: {
                if (this.listener != null) {
                    // The listener always receives BUTTON_NEGATIVE, whatever the button's role.
                    this.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }

                // Dismissed whether or not a listener was set.
                this.dismiss();
            }
            break;
        }
    }

    private void initView(View rootView) {
        this.btnOk = (ArimoRegularButton) rootView.findViewById(R.id.btnOk);
        this.btnOk.setOnClickListener(this);
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
