/*
 * Shows a three-step introduction as a frameless dialog that cannot be cancelled, personalised
 * with a last name. newInstance puts the name in the arguments and keeps the callback in a field
 * of the instance. initView fills the pending texts with that name and wires the Next button to
 * step through three panels. After the last panel, Next dismisses the dialog and then notifies the
 * callback, if one was set.
 */
package com.fenlano.android.hayyloapp.fragment.quick_request_details;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.util.DataForm;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;

public class QuickRequestDetailIntroduceFragment extends DialogFragment {

    /**
     * The three step panels; the click handler works out the current step from which panel is
     * visible.
     */
    private View introduce_1, introduce_2, introduce_3;
    private ArimoRegularButton btnNext;
    private Callback callback;
    private ArimoRegularTextView txtMakeChange;
    private ArimoRegularTextView txtContentPending;

    public interface Callback {

        void onDismiss();

    }

    public static QuickRequestDetailIntroduceFragment newInstance(
            Callback callback,
            String lastName
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("key_last_name", lastName);

        QuickRequestDetailIntroduceFragment fragment = new QuickRequestDetailIntroduceFragment();
        fragment.setCallback(callback);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, and the app's panel dialog style supplies the look.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AppDialog_Panel);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Back presses and taps outside do not close the dialog; only the final Next does.
        setCancelable(false);

        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_request_detail_introduce, container, false);
        initView(view);

        return view;
    }

    private void initView(View contentView) {
        introduce_1 = contentView.findViewById(R.id.introduce_1);
        introduce_2 = contentView.findViewById(R.id.introduce_2);
        introduce_3 = contentView.findViewById(R.id.introduce_3);
        txtMakeChange = (ArimoRegularTextView)contentView.findViewById(R.id.txtMakeChange);
        txtContentPending = (ArimoRegularTextView)contentView.findViewById(R.id.txtContentPending);

        btnNext = (ArimoRegularButton) contentView.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps run 1 → 2 → 3. Any other state, including panel 3 being visible, counts as
                // the last step and closes the dialog.
                if (introduce_1.getVisibility() == View.VISIBLE) {
                    introduce_1.setVisibility(View.GONE);
                    introduce_2.setVisibility(View.VISIBLE);
                } else if (introduce_2.getVisibility() == View.VISIBLE) {
                    introduce_2.setVisibility(View.GONE);
                    introduce_3.setVisibility(View.VISIBLE);
                } else {
                    // The dialog is dismissed before the callback runs, so the callback fires
                    // after the dialog has been told to close.
                    dismiss();
                    if (callback != null) {
                        callback.onDismiss();
                    }
                }
            }
        });

        DataForm dataForm = new DataForm(getArguments());
        // A missing last name reaches String.format as null, which prints as the text "null".
        ArimoRegularTextView txtPending = (ArimoRegularTextView)contentView.findViewById(R.id.txtPending);
        txtPending.setText(String.format(
                "%s is pending",
                dataForm.getString("key_last_name", null)
        ));
        txtMakeChange.setText(String.format(
                getString(R.string.introduce_quick_request_detail_3),
                dataForm.getString("key_last_name", null)
                ));
        // Two spaces are appended and the image span covers only the last one, so a green dot
        // follows the text one space away; EXCLUSIVE_INCLUSIVE makes text inserted at the span's
        // end join it.
        SpannableString spannableString = new SpannableString(txtContentPending.getText()+"  ");
        spannableString.setSpan(new ImageSpan(getContext(), R.drawable.circle_green_bottom, ImageSpan.ALIGN_BASELINE),
                spannableString.length()-1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        txtContentPending.setText(spannableString);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
