/*
 * Runs the first login step for an email with password or a phone number, typed into one field. A
 * TextWatcher reclassifies the text after every change. Digits alone or a valid email fade the
 * login button in, and the kind found decides whether the password and forgot-password views show
 * and which label and tag the button carries. onClick reads that tag back to choose the path:
 * phone numbers go to LoginActivity.callCheckMobile, and emails go to callLogin after network and
 * empty-field checks. The forgot-password link fires an ACTION_VIEW intent for a URL from
 * HttpSharedPreference.
 */
package com.fenlano.android.hayyloapp.fragment.login;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlano.android.hayyloapp.FenlanoApplication;
import com.fenlano.android.hayyloapp.R;
import com.fenlano.android.hayyloapp.activity.LoginActivity;
import com.fenlano.android.hayyloapp.conn.HttpSharedPreference;
import com.fenlano.android.hayyloapp.fragment.BaseFragment;
import com.fenlano.android.hayyloapp.util.LoginHelper;
import com.fenlano.android.hayyloapp.util.Utility;

import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment implements View.OnClickListener {
    private TextView loginButton;
    private EditText mailAddress;
    private EditText password;
    private TextView forgotPassword;
    private TextView txtMobilePhone;

    @Override
    protected void initLayout(View view) {
        mailAddress = view.findViewById(R.id.loginMailPhone);
        password = view.findViewById(R.id.loginPassword);


        loginButton = view.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        txtMobilePhone = view.findViewById(R.id.txtMobilePhone);

        forgotPassword = view.findViewById(R.id.forgot_password);
        forgotPassword.setOnClickListener(this);

        LinearLayout signUp = view.findViewById(R.id.layout_signup);
        // The sign-up row is hidden in every mode of this screen.
        signUp.setVisibility(View.GONE);

        // In phone-only mode the field hints for a mobile number and uses phone input; the watcher
        // below still accepts email text if typed.
        if (LoginHelper.loginPhoneOnly()) {
            mailAddress.setHint(R.string.login_hint_mobile_txt);
            mailAddress.setInputType(InputType.TYPE_CLASS_PHONE);
        }


        mailAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                if ((Pattern.compile("\\d+").matcher(text).matches() || Patterns.EMAIL_ADDRESS.matcher(text).matches())) {
                    // The button fades to full alpha over 400 ms and is marked VISIBLE only when
                    // the animation ends.
                    loginButton.animate().alpha(1f).setDuration(400).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginButton.setVisibility(View.VISIBLE);
                        }
                    }).start();
                    // For digit-only text this is false, which gives the phone layout: password
                    // and forgot-password hidden, mobile hint shown.
                    boolean isEmail = Patterns.EMAIL_ADDRESS.matcher(text).matches();
                    password.setVisibility(isEmail ? View.VISIBLE : View.GONE);
                    forgotPassword.setVisibility(isEmail ? View.VISIBLE : View.GONE);
                    txtMobilePhone.setVisibility(isEmail ? View.GONE : View.VISIBLE);

                    loginButton.setText(isEmail ? getString(R.string.login_button_title) : getString(R.string.login_btn_next));
                    // The tag mirrors the label so onClick can tell the two paths apart.
                    loginButton.setTag(isEmail ? getString(R.string.login_button_title) : getString(R.string.login_btn_next));

                } else {

                    // Text that is neither form resets to the phone layout and fades the button
                    // out. It ends INVISIBLE, so it keeps its space.
                    password.setVisibility(View.GONE);
                    forgotPassword.setVisibility(View.GONE);
                    txtMobilePhone.setVisibility(View.VISIBLE);
                    loginButton.animate().alpha(0f).setDuration(400).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            loginButton.setVisibility(View.INVISIBLE);
                        }
                    }).start();

                }
            }
        });
    }

    /**
     * True when either field is blank after trimming, so input of only spaces counts as empty.
     */
    private boolean isEmptyEmailOrPassword() {
        String emailLayout = mailAddress.getText().toString().trim();
        String passwordLayout = password.getText().toString().trim();

        return TextUtils.isEmpty(emailLayout) || TextUtils.isEmpty(passwordLayout);
    }


    @Override
    public void onClick(View v) {
        // Only the link cases use this intent; the login case ignores it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        switch (v.getId()) {
            case R.id.forgot_password:
                intent.setData(Uri.parse(HttpSharedPreference.getBaseUrl(FenlanoApplication.getContext(), HttpSharedPreference.BaseUrlKind.FORGOT_PASSWORD)));
                startActivity(intent);
                break;

            case R.id.sign_up:
                intent.setData(Uri.parse(HttpSharedPreference.getBaseUrl(FenlanoApplication.getContext(), HttpSharedPreference.BaseUrlKind.SIGN_UP)));
                startActivity(intent);
                break;

            case R.id.login_btn:
                // Tag other than the login title means a phone number was entered
                if (loginButton.getTag() != null && !loginButton.getTag().equals(getString(R.string.login_button_title))) {
                    ((LoginActivity) getActivity()).callCheckMobile(mailAddress.getText().toString());
                    return;
                }

                // Reached for email input, and also while the tag is still null because no text
                // change has happened yet. Offline, a close-only dialog is shown and no request is
                // sent.
                if (!Utility.isNetworkConnected()) {
                    comfirmDialog(null, null,
                            getActivity().getResources().getString(R.string.common_dialog_is_not_online_msg),
                            getActivity().getResources().getString(R.string.common_dialog_button_close),
                            null, null);

                    return;
                }

                // An empty email or password ends the click with no message.
                if (isEmptyEmailOrPassword())
                    return;

                ((LoginActivity) getActivity()).showDialog();
                ((LoginActivity) getActivity()).callLogin(mailAddress.getText().toString().trim(), password.getText().toString().trim());
                break;

            default:
                break;
        }
    }


    @Override
    protected int setImageHeaderResourceId() {
        // 0 is not a valid resource id, so unlike the other login fragments no drawable is named
        // for the header.
        return 0;
    }

    @Override
    public void onCommonDialogClick(String hint, String resultDialog) {

    }

    @Override
    protected BaseFragment getCurrentFragment() {
        return this;
    }

    @Override
    protected int setLayoutResourceId() {
        return R.layout.fragment_login;
    }
}
