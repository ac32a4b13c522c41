/*
 * Shows a single message from the arguments, with a back icon and a confirm button. Back closes
 * the dialog. Confirm only notifies the listener and leaves the dialog open, so closing it after
 * confirm is up to the listener.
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

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;

public class RequestDetailFreeDialog extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private ImageView ivBack;
    private ArimoRegularButton btnConfirm;
    private TextView txtMessageContent;
    private Listener listener;
    public static final String MESSAGE_CONTENT = "message_content";


    public static RequestDetailFreeDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_CONTENT, content);
        RequestDetailFreeDialog requestDetailFreeDialogFragment = new RequestDetailFreeDialog();
        requestDetailFreeDialogFragment.setArguments(bundle);
        return requestDetailFreeDialogFragment;
    }

    public interface Listener {

        void onClickConfirm();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to be called before the dialog's content is set. Doing it here,
        // before the view is returned, hides the window title.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        rootView = inflater.inflate(R.layout.dialog_request_detail_free, container, false);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        ivBack = (ImageView) view.findViewById(R.id.ivBack);
        ivBack.setOnClickListener(this);
        btnConfirm = (ArimoRegularButton) view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        txtMessageContent = (TextView) view.findViewById(R.id.txtMessageContent);
        DataForm dataForm = new DataForm(getArguments());
        // If newInstance was given no message key, the text view keeps whatever text the layout
        // provides.
        if (dataForm.containsKey(MESSAGE_CONTENT)) {
            txtMessageContent.setText(dataForm.getString(MESSAGE_CONTENT));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            // Confirm never calls dismiss. With no listener set, tapping it does nothing.
            if (listener != null) {
                listener.onClickConfirm();
            }
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
}
