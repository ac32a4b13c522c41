/*
 * Asks the user to confirm cancelling a shift, showing a date text supplied to newInstance under
 * DATE_CONTENT. onCreateView drops the window title and inflates the layout, and initView wires
 * the back icon and confirm button to onClick. Back dismisses the dialog; confirm dismisses it and
 * then calls Listener.onClickConfirm.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class CancelShiftDialog extends DialogFragment implements View.OnClickListener {
    public static final String DATE_CONTENT = "date_content";
    private View rootView;
    private ImageView ivBack;
    private TextView txtDate;
    private ArimoRegularButton btnConfirm;
    private Listener listener;

    public static CancelShiftDialog newInstance(String dateContent) {
        Bundle args = new Bundle();
        args.putString(DATE_CONTENT, dateContent);
        CancelShiftDialog fragment = new CancelShiftDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called before the content is inflated, because a window feature cannot be requested
        // after the content has been set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_cancel_shift, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(CancelShiftDialog.this);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(CancelShiftDialog.this);
        txtDate = view.findViewById(R.id.txtDate);
        DataForm dataForm = new DataForm(getArguments());
        // Without a DATE_CONTENT argument, the date view keeps the text from its layout.
        if (dataForm.containsKey(DATE_CONTENT)) {
            txtDate.setText(dataForm.getString(DATE_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            // If no listener has been set, the confirm tap is ignored and the dialog stays open.
            if (listener != null) {
                dismiss();
                listener.onClickConfirm();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener after newInstance; it carries no data and only signals that confirm
     * was tapped.
     */
    public interface Listener {
        void onClickConfirm();
    }
}
