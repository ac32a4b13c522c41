/*
 * Asks the user to confirm cancelling a schedule entry and shows a date text taken from the
 * arguments. newInstance stores that text under DATE_CONTENT. onCreateView removes the window
 * title, inflates the layout, and has initView bind the back icon and the confirm button to
 * onClick. Confirming calls the Listener's onClickConfirm.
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

public class CancelScheduleClientFafDialog extends DialogFragment implements View.OnClickListener {
    public static final String DATE_CONTENT = "date_content";
    private View rootView;
    private ImageView ivBack;
    private TextView txtDate;
    private ArimoRegularButton btnConfirm;
    private Listener listener;

    public static CancelScheduleClientFafDialog newInstance(String dateContent) {
        Bundle args = new Bundle();
        args.putString(DATE_CONTENT, dateContent);
        CancelScheduleClientFafDialog fragment = new CancelScheduleClientFafDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // requestFeature has to run before the dialog's content is set, so it comes first in
        // onCreateView; here it removes the default title bar.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_cancel_schedule_client_faf, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ivBack = view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(CancelScheduleClientFafDialog.this);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(CancelScheduleClientFafDialog.this);
        txtDate = view.findViewById(R.id.txtDate);
        DataForm dataForm = new DataForm(getArguments());
        // When DATE_CONTENT is missing, txtDate keeps the text from its layout.
        if (dataForm.containsKey(DATE_CONTENT)) {
            txtDate.setText(dataForm.getString(DATE_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            // With no listener set, a confirm tap does nothing and does not even dismiss; with one
            // set, the dialog is dismissed before the callback runs.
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
     * Has a single callback for the confirm action; tapping the back icon only dismisses and has
     * no callback.
     */
    public interface Listener {
        void onClickConfirm();
    }
}
