/*
 * Confirms that a service extension is done. newInstance stores a worker name and a frequency
 * code. initView builds the message from them and connects the close button and the close icon to
 * onClick. Either control dismisses the dialog and then, if a listener was set with setListener,
 * reports BUTTON_NEGATIVE.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class ExtendServiceDoneDialog extends BasePopupInternetDialogFragment implements View.OnClickListener{

    public static final String WORKER_NAME = "worker_name";
    public static final String KEY_FREQUENCY = "key_frequency";


    private DialogInterface.OnClickListener listener;


    private ArimoRegularButton btnClose;
    private ImageView ivClose;
    private ArimoRegularTextView txtExtendDoneService;

    /**
     * Both arguments are always put here, so the two containsKey checks in initView pass for any
     * dialog built with this factory.
     */
    public static ExtendServiceDoneDialog newInstance(String workerName, int frequency) {
        Bundle args = new Bundle();
        args.putString(WORKER_NAME, workerName);
        args.putInt(KEY_FREQUENCY, frequency);
        ExtendServiceDoneDialog fragment = new ExtendServiceDoneDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public void initLayout(View view) {
        initView(view);
    }

    @Override
    public int setLayoutResourceId() {
        return R.layout.dialog_extend_done_service;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Both close controls share this path. The listener is called after dismiss(), with
            // getDialog() as the source and BUTTON_NEGATIVE as the code.
            case R.id.btnClose:
            case R.id.ivClose:
                dismiss();
                if (listener!=null)
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
                break;

        }
    }

    private void initView(View view) {
        txtExtendDoneService = view.findViewById(R.id.txtExtendDoneService);
        btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(this);


        DataForm dataForm = new DataForm(getArguments());
        // The message is set only when both keys are present; otherwise the text view keeps
        // whatever the layout gives it.
        if(dataForm.containsKey(WORKER_NAME) && dataForm.containsKey(KEY_FREQUENCY)){

             // Only the value 4 gives "1 week"; every other value, such as 2 or 0, gives "6
             // months".
             String frequency = dataForm.getInt(KEY_FREQUENCY) == 4 ? "1 week" : "6 months";

            // The format string receives the frequency phrase first and the worker name second, so
            // the placeholders in the string resource must follow that order.
            txtExtendDoneService.setText(String.format(getString(R.string.extend_service_done_txt_content), frequency, dataForm.getString(WORKER_NAME)));
        }

        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);

    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

}
