/*
 * Collects the confirmation code sent to the user and hands it to LoginActivity. initView shows a
 * placeholder in the pin field, blocks resend for fifteen seconds with a countdown, and brings up
 * the keyboard. onClick then either asks the activity to resend or validates and submits the typed
 * code. The activity can push a code in through setConfirmationCode and flash a short sent notice
 * through showCodeSent. Both use views bound in initView, so they must only be called after the
 * layout is built.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.view.ArimoRegularButton;
import com.fenlano.android.hayyloapp.view.ArimoRegularTextView;
import com.fenlano.android.hayyloapp.view.PinInputView;

public class EnterCodeFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "EnterCodeFragment";

    /**
     * Milliseconds the resend button stays disabled after the screen opens.
     */
    public static final int TIME_DISABLE_RESEND = 15000;
    /**
     * Milliseconds the sent notice stays visible after showCodeSent.
     */
    public static final int TIME_CODE_SENT = 2000;

    private ImageView ivMobile;
    private PinInputView edtEnterCode;
    private ArimoRegularTextView txtWelcome;
    private ArimoRegularTextView txtCountTime;
    private ArimoRegularButton btnResend;
    private ArimoRegularButton btnNext;
    private int numberCount;
    private ArimoRegularTextView txtCodeSent;

    public static EnterCodeFragment newInstance() {
        return new EnterCodeFragment();
    }

    @Override
    protected void initLayout(View view) {
        initView(view);
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_enter_code;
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
        if (v.getId() == R.id.btnResend) {
            ((LoginActivity) getActivity()).sendCode(true);
        } else if (v.getId() == R.id.btnNext) {
            // Whitespace is stripped first, so a code shown as "12 34 56" is submitted as
            // "123456".
            String edtText = edtEnterCode.getText().toString().replaceAll("\\s", "");
            // Accepts digits, optionally followed by one dot and more digits. The "------"
            // placeholder and empty text fail and only raise the toast.
            if (edtText.matches("\\d+(?:\\.\\d+)?")) {
                ((LoginActivity) getActivity()).submitConfirmationCode(edtText);
            } else {
                Toast.makeText(getContext(), "Please input code", Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void showCodeSent() {
        txtCodeSent.setVisibility(View.VISIBLE);
        // A Handler built without a looper argument posts to the calling thread's looper, so this
        // method must run on a thread that has one, such as the UI thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                txtCodeSent.setVisibility(View.INVISIBLE);
            }
        }, TIME_CODE_SENT);
    }

    private void initView(View view) {
        ivMobile = view.findViewById(R.id.ivMobile);
        edtEnterCode = view.findViewById(R.id.edtEnterCode);
        txtWelcome = view.findViewById(R.id.txtWelcome);
        txtCountTime = view.findViewById(R.id.txtCountTime);
        btnResend = view.findViewById(R.id.btnResend);
        btnResend.setOnClickListener(this);
        btnNext = view.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        txtCodeSent = view.findViewById(R.id.txtCodeSent);
        edtEnterCode.setText("------");

        // Resend stays disabled until the countdown has finished
        btnResend.setEnabled(false);
        // Ticks every 500 ms, but only onFinish acts: it enables resend once 15000 ms have passed.
        final CountDownTimer countDownTimer = new CountDownTimer(TIME_DISABLE_RESEND, 500) {

            public void onTick(long millisUntilFinished) {
                long seconds = millisUntilFinished / 1000;
            }

            public void onFinish() {
                btnResend.setEnabled(true);
            }

        }.start();

        edtEnterCode.requestFocus();
        final Handler handler = new Handler();
        // The keyboard request runs 200 ms after requestFocus, after initView has returned, and
        // only while the pin field reference is set.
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
