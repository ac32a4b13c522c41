/*
 * Framework (android.app) DialogFragment that shows a date-range message and asks the user to
 * confirm a change. newInstance stores the message, and initView uppercases it and colours the
 * parts on either side of the last "TO". Back dismisses the dialog, while Confirm only calls the
 * listener with BUTTON_NEGATIVE and does not close the dialog itself.
 */
package com.fenlano.android.hayyloapp.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;

public class RequestChangeDialog extends DialogFragment implements View.OnClickListener {
    private TextView txtDate;
    private AppCompatButton btnBack;
    private AppCompatButton btnConfirm;
    private View rootView;
    private DialogInterface.OnClickListener listener;

    public static RequestChangeDialog newInstance(String message) {
        Bundle arguments = new Bundle();
        arguments.putString("key_message", message);

        RequestChangeDialog fragment = new RequestChangeDialog();
        fragment.setArguments(arguments);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_request_change, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            this.dismiss();
        } else if (v.getId() == R.id.btnConfirm) {
            if (this.listener != null) {
                // The dialog stays open after Confirm, because nothing in this class dismisses it
                // on this path.
                this.listener.onClick(getDialog(), DialogInterface.BUTTON_NEGATIVE);
            }
        }
    }

    private void initView(View rootView) {
        this.txtDate = (TextView) rootView.findViewById(R.id.txtDate);

        this.btnBack = (AppCompatButton) rootView.findViewById(R.id.btnBack);
        btnBack.setOnClickListener(this);
        this.btnConfirm = (AppCompatButton) rootView.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(this);

        DataForm dataForm = new DataForm(getArguments());
        // Without a message argument, the date view keeps its layout text.
        if (dataForm.containsKey("key_message")) {
            String mDate = dataForm.getString("key_message");
            // Uppercasing lets a lowercase "to" in the message match the search below.
            mDate = mDate.toUpperCase();
            SpannableString ss2 = new SpannableString(mDate);
            // colour the dates before and after the last "TO", leaving the word itself uncoloured
            int index = mDate.lastIndexOf("TO");
            // For example, "12 May to 14 May" becomes "12 MAY TO 14 MAY". The last TO is at index
            // 7, so the first span covers 0 to 7 and the second starts at 10, after TO and the
            // space that follows it. Both spans need the message to contain TO, since setSpan
            // rejects a negative end.
            ss2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext(), R.color.color_date_request_change)), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss2.setSpan(new ForegroundColorSpan(ContextCompat.getColor(rootView.getContext(), R.color.color_date_request_change)), index + 3, mDate.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            this.txtDate.setText(ss2);
        }

    }

    public void setOnClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }
}
