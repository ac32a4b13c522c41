/*
 * Shows a frameless panel dialog that offers to extend a service. It has a cancel button, a yes
 * button, a close icon and a content text, and their labels come from the fragment arguments.
 * newInstance stores the three strings under the key constants. When the layout is built, initView
 * connects all three controls to onClick and copies each argument that is present onto its view.
 * Clicks and dismissals are reported through a single DialogInterface.OnClickListener set with
 * setListener: BUTTON_NEUTRAL for cancel, close and dismissal, and BUTTON_NEGATIVE for yes.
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

public class ExtendServiceDialog extends BasePopupInternetDialogFragment implements View.OnClickListener{

    public static final String KEY_TEXT_BUTTON_NEUTRAL = "key_text_button_neutral";
    public static final String KEY_TEXT_BUTTON_NEGATIVE = "key_text_button_negative";
    public static final String KEY_CONTENT = "key_content";

    /**
     * Optional. Every call site checks it for null, so with no listener the cancel and close
     * controls only dismiss, and yes does nothing.
     */
    private DialogInterface.OnClickListener listener;

    private ArimoRegularTextView txtContent;

    private ArimoRegularButton btnCancel;
    private ArimoRegularButton btnYes;
    private ImageView ivClose;

    /**
     * Null strings are still stored under their keys, and initView checks only that a key exists,
     * so a null argument clears that label instead of keeping the layout's default text.
     */
    public static ExtendServiceDialog newInstance(String textButtonNeutral, String textButtonNegative, String content) {
        Bundle args = new Bundle();
        args.putString(KEY_TEXT_BUTTON_NEUTRAL, textButtonNeutral);
        args.putString(KEY_TEXT_BUTTON_NEGATIVE, textButtonNegative);
        args.putString(KEY_CONTENT, content);
        ExtendServiceDialog fragment = new ExtendServiceDialog();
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
        return R.layout.dialog_extend_service;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Cancel and the close icon share one path: the dialog is dismissed first, then
            // BUTTON_NEUTRAL is reported with getDialog() as the source.
            case R.id.btnCancel:
            case R.id.ivClose:
                dismiss();
                if (listener!=null)
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
                break;

            // Yes reports BUTTON_NEGATIVE and leaves the dialog open, so closing it is up to the
            // listener.
            case R.id.btnYes:
                if (listener!=null)
                    listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
               break;
        }
    }

    /**
     * Reports BUTTON_NEUTRAL whenever the dialog goes away, so callers also learn of dismissals
     * that do not come from the buttons.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener!=null){
            listener.onClick(getDialog(), DialogInterface.BUTTON_NEUTRAL);
        }
    }

    private void initView(View view) {
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);

        btnYes = view.findViewById(R.id.btnYes);
        btnYes.setOnClickListener(this);

        ivClose = view.findViewById(R.id.ivClose);
        ivClose.setOnClickListener(this);


        txtContent = view.findViewById(R.id.txtContent);

        DataForm dataForm = new DataForm(getArguments());
        if(dataForm.containsKey(KEY_TEXT_BUTTON_NEUTRAL)){
           btnCancel.setText(dataForm.getString(KEY_TEXT_BUTTON_NEUTRAL));
        }
        // The negative-button text labels btnYes, which matches the BUTTON_NEGATIVE code that
        // btnYes sends in onClick.
        if(dataForm.containsKey(KEY_TEXT_BUTTON_NEGATIVE)){
            btnYes.setText(dataForm.getString(KEY_TEXT_BUTTON_NEGATIVE));
        }
        if (dataForm.containsKey(KEY_CONTENT)){
            txtContent.setText(dataForm.getString(KEY_CONTENT));
        }
    }

    public void setListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

}
