/*
 * Shows a titleless confirmation dialog with a back icon and a decline button. The back icon only
 * dismisses it. The decline button first notifies the listener and then dismisses.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class DeclineDialog extends DialogFragment implements View.OnClickListener {
    private ImageView ivBack;
    private ArimoRegularButton btnDecline;
    private Listener listener;
    private View rootView;
    private TextView txtMessage;

    /**
     * Takes no arguments, so nothing needs restoring on re-creation.
     */
    public static DeclineDialog newInstance() {
        DeclineDialog dialog = new DeclineDialog();
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is inflated and attached.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_decline, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        ivBack = rootView.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnDecline = rootView.findViewById(R.id.btnDecline);
        btnDecline.setOnClickListener(this);
        txtMessage =  rootView.findViewById(R.id.txtMessage);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnDecline) {
            // With no listener set, decline just closes the dialog.
            if (listener != null) {
                listener.onClickConfirm();
            }
            dismiss();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClickConfirm();
    }
}
