/*
 * Shows a non-cancelable tasks introduction with one Okay button. Pressing it dismisses the dialog
 * and then notifies an optional listener with BUTTON_NEGATIVE.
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

public class IntroduceTasksDialog extends DialogFragment implements View.OnClickListener {

    private DialogInterface.OnClickListener listener;
    private View rootView;
    private ArimoRegularButton btnOkay;

    /**
     * Takes no arguments; this is equivalent to calling the constructor directly.
     */
    public static IntroduceTasksDialog newInstance() {
        return new IntroduceTasksDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_introduce_tasks, container, false);
        // Back and outside taps are disabled, so the listener is reached only through the Okay
        // button.
        setCancelable(false);
        initView(rootView);

        return rootView;
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnOkay) {
            // Unlike the other intro dialogs here, this one dismisses before notifying, so the
            // listener runs after dismissal has started.
            dismiss();

            if (listener != null) {
                listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    private void initView(View view) {
        btnOkay = (ArimoRegularButton) view.findViewById(R.id.btnOkay);
        btnOkay.setOnClickListener(this);
    }
}
