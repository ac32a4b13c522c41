package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;

/**
 * Fenlano
 *
 * This class is to display the dialog
 * to inform the user that the schedule was updated successfully.
 */
public class InformUpdateSuccessScheduleDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {


    private AppCompatButton btnConfirm;
    private DialogInterface.OnClickListener listener;

    private String mName;


    private TextView txtContent;

    /**
     * The listener is set on the instance and is not placed in the arguments, so it is lost if the
     * fragment is recreated. After that, tapping Confirm only dismisses the dialog.
     */
    public static InformUpdateSuccessScheduleDialog newInstance(String name, DialogInterface.OnClickListener listener) {

        Bundle args = new Bundle();

        args.putString("name", name);
        InformUpdateSuccessScheduleDialog fragment = new InformUpdateSuccessScheduleDialog();
        fragment.setArguments(args);
        fragment.setOnClickListener(listener);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
        // Defaults to an empty string when "name" is absent or null.
        mName = getArguments().getString("name", "");
    }

    @Override
    public void initLayout(View view) {
        initView(view);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_inform_success_update;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // When a listener is set, Confirm does not dismiss the dialog. The listener receives
            // BUTTON_POSITIVE and must close it.
            case R.id.btnConfirm:
                if (listener != null) {
                    listener.onClick(getDialog(),DialogInterface.BUTTON_POSITIVE);
                } else {
                    dismiss();
                }
                break;
        }

    }

    public void setOnClickListener(DialogInterface.OnClickListener listener){
        this.listener = listener;
    }

    private void initView(View view) {
        btnConfirm = view.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);
        txtContent = view.findViewById(R.id.txt_content);

    }
}
