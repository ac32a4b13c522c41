/*
 * Shows a panel dialog that tells the user about the phone number, on a mostly opaque colored
 * window background. Its only control is the try-again button, which closes it.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;

/**
 * Fenlano
 *
 * This class is to display the dialog
 * to inform the user about the phone number, with a button to try again.
 */
public class InformNotPhoneNumberDialog extends BasePopupInternetDialogFragment implements View.OnClickListener {


    private AppCompatButton btnTryAgain;

    /**
     * The arguments are an empty bundle, because the dialog takes no parameters.
     */
    public static InformNotPhoneNumberDialog newInstance() {

        Bundle args = new Bundle();

        InformNotPhoneNumberDialog fragment = new InformNotPhoneNumberDialog();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window background is replaced before the base view is created. An alpha of 245 out
        // of 255 leaves the color about 96% opaque.
        int c = getResources().getColor(R.color.font_color_159d8f);
        ColorDrawable colorDrawable = new ColorDrawable(c);
        colorDrawable.setAlpha(245);
        getDialog().getWindow().setBackgroundDrawable(colorDrawable);
        return super.onCreateView(inflater, container, savedInstanceState);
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
        return R.layout.dialog_inform_not_number;
    }

    @Override
    public void onClick(View v) {
        // Try again only dismisses the dialog, and nothing is reported back to the caller.
        switch (v.getId()) {
            case R.id.btn_try_again:
                dismiss();
                break;
        }

    }



    private void initView(View view) {
        btnTryAgain = view.findViewById(R.id.btn_try_again);
        btnTryAgain.setOnClickListener(this);
    }
}
