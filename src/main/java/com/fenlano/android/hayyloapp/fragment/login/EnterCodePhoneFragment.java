/*
 * Runs the same code entry flow as EnterCodeFragment, built on PinInputViewPhone. initView fills
 * the field with a dot placeholder, keeps the resend text dimmed and unclickable for fifteen
 * seconds, and brings up the keyboard. onClick resends, or validates the code and submits it
 * through LoginActivity. Here the sent notice is an OK dialog from DialogFactory rather than a
 * timed label.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.dialog.DialogFactory;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.view.PinInputViewPhone;

public class EnterCodePhoneFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "EnterCodePhoneFragment";

    public static final int TIME_DISABLE_RESEND = 15000;
    public static final int TIME_CODE_SENT = 2000;

    /**
     * Holds the code text; setConfirmationCode overwrites it, replacing the placeholder.
     */
    private PinInputViewPhone edtEnterCode;
    private TextView txtResend;
    private AppCompatButton btnNext;
    private int numberCount;
    private TextView txtCodeSent;

    public static EnterCodePhoneFragment newInstance() {
        return new EnterCodePhoneFragment();
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_enter_code_phone;
    }

    @Override
    protected int setImageHeaderResourceId() {
        return R.drawable.bg_white;
    }

    @Override
    public void onCommonDialogClick(String hint, String resultDialog) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtResend) {
            ((LoginActivity) getActivity()).sendCode(true);

        } else if (v.getId() == R.id.btnNext) {
            // Whitespace is removed before checking, so spaced digits still pass as one code.
            String edtText = edtEnterCode.getText().toString().replaceAll("\\s", "");
            // The "••••••" placeholder holds no digits and fails this pattern, so an untouched
            // field only shows the toast.
            if (edtText.matches("\\d+(?:\\.\\d+)?")) {
                ((LoginActivity) getActivity()).submitConfirmationCode(edtText);
            } else {
                Toast.makeText(getContext(), "Please input code", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void showCodeSent() {

        DialogFactory.showAlertDialogOk(getContext(), getString(R.string.enter_code_resend_message));
    }

    private void initView(View view) {
        edtEnterCode = view.findViewById(R.id.edtEnterCode);
        txtResend = view.findViewById(R.id.txtResend);
        txtResend.setOnClickListener(this);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        txtCodeSent = view.findViewById(R.id.txtCodeSent);
        edtEnterCode.setText("••••••");
        // Half alpha marks resend as unavailable; onFinish restores full alpha when the countdown
        // ends.
        txtResend.setAlpha(0.5f);

        // Resend stays dimmed and unclickable until the countdown has finished
        txtResend.setClickable(false);
        // After 15000 ms, onFinish makes the resend text opaque and clickable again; the 500 ms
        // ticks change nothing visible.
        final CountDownTimer countDownTimer = new CountDownTimer(TIME_DISABLE_RESEND, 500) {

            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
            }

            public void onFinish() {
                txtResend.setAlpha(1);
                txtResend.setClickable(true);
            }

        }.start();

        edtEnterCode.requestFocus();
        final Handler handler = new Handler();
        // Waits 200 ms after requestFocus before asking the input method service to show the
        // keyboard for the pin field.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (edtEnterCode != null) {
                    InputMethodManager keyboard = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                    keyboard.showSoftInput(edtEnterCode, 1);
                }
            }
        }, 200);

    }

    public void setConfirmationCode(String confirmationCode) {
        edtEnterCode.setText(confirmationCode);

    }
}
